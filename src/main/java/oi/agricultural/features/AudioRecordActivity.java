/*
 * Records microphone audio into a timestamped 3GPP file in a KarshikaKeralam folder on external
 * storage, capped by a 31-second countdown. onCreate fixes the output path. A start click creates
 * and configures the recorder, starts the timer, then starts recording. A stop click or the
 * timer's onFinish stops and releases the recorder, returns the path under "STRING_AUDIO" and
 * finishes. The mediaRecorder and limittimer fields are shared by these paths; onPause releases
 * the recorder and onDestroy cancels the timer.
 */
package oi.agricultural.features;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oi.agricultural.karshikakeralam.R;

public class AudioRecordActivity extends Activity implements View.OnClickListener{

	private ImageView startButton,stopButton;
	private MediaRecorder mediaRecorder;

	private TextView tv_time;
	CountDownTimer limittimer;
	/**
	 * Built once in onCreate, so every recording made by one activity instance targets the same
	 * file.
	 */
	public String outputFile = null;
	String timeStamp,filepath;
	/**
	 * Passed to setResult as the result code, together with the path extra.
	 */
	private static final int DEVICE_CAPTURE_AUDIO_REQUEST_CODE = 700;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_recording);

		
		tv_time = (TextView)findViewById(R.id.tv_count_timer);
		
		startButton = (ImageView)findViewById(R.id.start);
		startButton.setOnClickListener(this);
		
		stopButton = (ImageView)findViewById(R.id.stop);
		stopButton.setOnClickListener(this);
		// Stop stays disabled until a recording has started.
		stopButton.setEnabled(false);

		// Date/Time stamp
		timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		//File Path
		filepath = Environment.getExternalStorageDirectory().getPath();
		// The name resolves to a KarshikaKeralam child of the external storage root; mkdirs also
		// creates any missing parents.
		File file = new File(filepath, "/KarshikaKeralam");
		if(!file.exists()){
			file.mkdirs();
		}
		outputFile = file.getAbsolutePath() + "/AUDIO_"+timeStamp+".3gpp";

	}
	
	/**
	 * MediaRecorder needs this order: source, then output format, then encoder and output file,
	 * and prepare last. Prepare failures are only logged, so the later start() throws and the
	 * start branch handles it.
	 */
	private void resetRecorder() {
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setAudioEncodingBitRate(16);
		mediaRecorder.setAudioSamplingRate(44100);
		mediaRecorder.setOutputFile(outputFile);
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.start) {
			startButton.setImageResource(R.drawable.audio_recording);
			// Alpha runs from 1 to 0 over 500 ms and reverses forever, so one fade-out-and-back
			// blink takes 1000 ms.
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(500);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.REVERSE);
			v.startAnimation(anim);
			// A fresh recorder is created on each start because every stop path releases the
			// previous one and sets it to null.
			mediaRecorder = new MediaRecorder();
			tv_time.setVisibility(View.VISIBLE);
			// Only builds the countdown; it is started below.
			timer();
			try {
				resetRecorder();
			}catch (Exception e){
				e.printStackTrace();
			}
			// The timer starts before recording; if start() fails it is cancelled and the activity
			// finishes without returning a file.
			limittimer.start();
			try {
				//Start Recording
				mediaRecorder.start();
			}catch (Exception e){
				e.printStackTrace();
				// Cancelling keeps onFinish from firing after the activity has already finished.
				limittimer.cancel();
				mediaRecorder.release();
				mediaRecorder = null;
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
		} else if (id == R.id.stop) {
           try {
			   v.clearAnimation();
			   // stop() throws if no valid audio was captured; the exception is logged and the
			   // recorder is still released below.
			   mediaRecorder.stop();
		   }catch (Exception e){
		   	e.printStackTrace();
		   }
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			if (limittimer != null)
				limittimer.cancel();
			startButton.setEnabled(true);
			stopButton.setEnabled(false);
			Intent data=new Intent();
			data.putExtra("STRING_AUDIO", outputFile);
			setResult(DEVICE_CAPTURE_AUDIO_REQUEST_CODE, data);
			finish();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground ends the recording, but the timer keeps running until onDestroy.
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (limittimer != null)
			limittimer.cancel();
		super.onDestroy();
	}

	// timer for recording
	public void timer() {
		// 31000 ms in 1000 ms ticks. Seconds come from integer division, so 30990 ms left shows
		// "REC: 30" and 999 ms left shows "REC: 0".
		limittimer = new CountDownTimer(31000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long sec = millisUntilFinished / 1000;
				String stringSec = Long.toString(sec);
				if (sec < 11) {
					tv_time.setText(String.format("REC: %s", stringSec));
				} else {
					tv_time.setText(String.format("REC: %s", stringSec));
				}

			}

			@Override
			public void onFinish() {
				if (limittimer != null)
					limittimer.cancel();
				if (mediaRecorder != null) {
					try {
						mediaRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();

					}
					// reset returns the recorder to its idle state before release frees it.
					mediaRecorder.reset();
					mediaRecorder.release();
					mediaRecorder = null;
				}
				// Returns the same result as the stop button, so a recording that runs the full
				// length is still delivered.
				Intent data=new Intent();
				data.putExtra("STRING_AUDIO", outputFile);
				setResult(DEVICE_CAPTURE_AUDIO_REQUEST_CODE, data);
				finish();
			}

		};
	}
	
}
