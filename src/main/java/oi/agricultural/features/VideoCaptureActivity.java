/*
 * Records a short portrait video from the device camera and hands its file path back to the
 * calling activity as the result. A tap on the record button builds and starts a MediaRecorder
 * bound to the opened camera and the on-screen SurfaceView, and starts a 31-second countdown. A
 * second tap, the countdown ending, the 10 MB size limit or the surface being destroyed all route
 * through shutdown(). shutdown() releases recorder and camera, sets result code 300 with the path
 * under "STRING_VIDEO", and closes the screen. The fields mCamera, mMediaRecorder, limittimer and
 * file_output are shared across these paths, and shutdown() clears the first two.
 */
package oi.agricultural.features;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oi.agricultural.karshikakeralam.R;

public class VideoCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback
{

    private ImageView btn_video_recorder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mHolder = null;
    /**
     * isActivated is true between the start tap and the stop tap, and mInitSuccesful is set true
     * once the recorder has started.
     */
    private boolean isActivated = false, mInitSuccesful;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 300;
    TextView countertext;

    /**
     * Absolute path of the recording, sent back as the result; set to null whenever starting or
     * stopping throws.
     */
    public String file_output;
    CountDownTimer limittimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        //device not to turn off automatically
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_capture_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Set portrait view

        countertext = (TextView) findViewById(R.id.tv_count_timer);

        SurfaceView surface = (SurfaceView) findViewById(R.id.surfaceView);
        mHolder = surface.getHolder();
        mHolder.addCallback(this);
        // Push-buffer type hands the surface to the camera and recorder instead of drawing into it
        // from the app.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        btn_video_recorder = (ImageView) findViewById(R.id.btn_video_recorder);
        btn_video_recorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivated)
                {
                    isActivated = true;
                    btn_video_recorder.setPressed(true);
                    btn_video_recorder.setSelected(true);
                    countertext.setVisibility(View.VISIBLE);
                    countertext.setText(R.string.text_30);
                    //start timer to limit the recording to about thirty seconds
                    timer();
                    try {

                        if (!mInitSuccesful)
                            initRecorder(mHolder.getSurface());

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the path makes shutdown() return a null video to the caller
                        // instead of a half-written file.
                        file_output = null;
                        shutdown();
                        return;
                    } catch (RuntimeException e) {

                        e.printStackTrace();
                        file_output = null;
                        shutdown();
                        return;
                    }
                    limittimer.start();

                } else {
                    try {

                        isActivated = false;
                        btn_video_recorder.setPressed(false);
                        btn_video_recorder.setSelected(false);
                        // stop() throws a RuntimeException when too little has been recorded,
                        // which lands in the catch below and returns a null path.
                        mMediaRecorder.stop();  // stop the recording
                        mMediaRecorder.reset();
                        shutdown();

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        file_output = null;
                        shutdown();
                    }
                }


            }
        });
    }

    private void initRecorder(Surface surface) throws IOException {

        try
        {


            if (mCamera == null)
            {
                // Camera.open() opens the first back-facing camera; unlock() is needed so
                // MediaRecorder can take control of it in setCamera().
                mCamera = Camera.open();
                mCamera.setDisplayOrientation(90);
                mCamera.unlock();
            }
            if (mMediaRecorder == null)
                mMediaRecorder = new MediaRecorder();

            // A 90-degree hint makes players rotate the landscape sensor frames to match the
            // portrait screen.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setPreviewDisplay(surface);
            mMediaRecorder.setCamera(mCamera);

            // The sources must be set before setProfile(), which then applies format, encoders,
            // size and bitrates, and the output file must follow the profile.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));

            final String time_ = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            File path = new File(sdPath, "/KarshikaKeralam");
            if (!path.exists())
                path.mkdirs();
            // Example: a start at 14:05:09 on 3 March 2024 gives
            // .../KarshikaKeralam/VID_20240303_140509.mp4 under external storage.
            file_output = path.getAbsolutePath() + "/" + "VID_" + time_ + ".mp4";
            mMediaRecorder.setOutputFile(file_output);
            // Matches the 31000 ms countdown so the recorder and the timer end together.
            mMediaRecorder.setMaxDuration(31000);//31 seconds
            mMediaRecorder.setMaxFileSize(10000000L); // Approximately 10 megabytes

            try
            {
                // A failure here is only logged; start() then throws and is rethrown as
                // IOException.
                mMediaRecorder.prepare();
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }


            try {
                mMediaRecorder.start();
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new IOException(e);
            }
            mInitSuccesful = true;

            // Only the size limit is handled; hitting the duration limit is left to the
            // countdown's onFinish.
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        Toast.makeText(getApplicationContext(), "File size reached 10MB limit", Toast.LENGTH_SHORT).show();
                        shutdown();
                    }
                }
            });


        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Wrapping lets the click handler catch setup failures as IOException.
            throw new IOException(e);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Leaving or hiding the screen ends the recording and returns the result, so the camera is
        // not held in the background.
        shutdown();
    }

    private void shutdown() {// Release MediaRecorder and especially the Camera as it's a shared
        // object that can be used by other
        // applications

        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mCamera.release();
            if (limittimer != null)
                limittimer.cancel();
            mMediaRecorder = null;
            mCamera = null;

        }
        Intent i = new Intent();
        i.putExtra("STRING_VIDEO", file_output);
        // Result code 300 is used in place of RESULT_OK, and the caller reads the path from the
        // "STRING_VIDEO" extra.
        setResult(300, i);
        finish();
    }

    public void timer() {
        limittimer = new CountDownTimer(31000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds: 10500 ms left shows "REC: 10" in red, and
                // 15000 ms shows "REC: 15" in green.
                long x = millisUntilFinished / 1000L;
                String s = Long.toString(x);
                if (x < 11L) {
                    countertext.setText(String.format("REC: %s", s));
                    countertext.setTextColor(Color.RED);
                } else {
                    countertext.setText(String.format("REC: %s", s));
                    countertext.setTextColor(Color.GREEN);
                }
            }

            @Override
            public void onFinish() {
                shutdown(); // release the recorder and return the video
            }

        };

    }

    @Override
    public void onBackPressed() {
        // The result intent carries no "STRING_VIDEO" extra, so the caller gets no path when the
        // user backs out.
        setResult(300, new Intent(getApplicationContext(), QueryRaisingActivity.class));
        super.onBackPressed();
        finish();

    }

}
