/*
 * Runs VideoCaptureActivity through one record-and-stop cycle under Robolectric's camera and
 * camcorder shadows, then checks what it hands back. It expects result code 300, a STRING_VIDEO
 * extra holding an mp4 path under KarshikaKeralam, and a cleared camera field. record() registers
 * the shadow camera and profile before starting the activity, so both exist when the activity asks
 * for them during start-up.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import java.lang.reflect.Field;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    /** Records on the first tap and stops on the second; the recorder has finished with result 300. */
    static Activity record() {
        // Registers camera 0 with a default CameraInfo.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A 720p MPEG-4 profile for camera 0: H.264 video at 3,000,000 bit/s and 30 fps, 1280x720,
        // and one channel of AAC audio at 96,000 bit/s and 44,100 Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(31,
                CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 3000000, 30,
                1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // AppHost.start builds the activity and brings it to the resumed state.
        Activity recorder = AppHost.start(new Intent(AppHost.app(), VideoCaptureActivity.class));
        recorder.findViewById(R.id.btn_video_recorder).performClick();
        recorder.findViewById(R.id.btn_video_recorder).performClick();
        // The second tap, which stops recording, must also finish the activity.
        assertTrue(recorder.isFinishing());
        assertEquals(300, shadowOf(recorder).getResultCode());
        return recorder;
    }

    @Test
    public void recordsAndReturnsTheClipAndLetsTheCameraGo() throws Exception {
        Activity recorder = record();
        String path = shadowOf(recorder).getResultIntent().getStringExtra("STRING_VIDEO");
        // Passing the path as the message shows the actual value on a mismatch; the name must be
        // VID_, eight digits, an underscore, six digits, then .mp4.
        assertTrue(path, path.matches(".*/KarshikaKeralam/VID_\\d{8}_\\d{6}\\.mp4"));
        // The private field is read by reflection.
        Field camera = VideoCaptureActivity.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        assertNull(camera.get(recorder)); // no second recording holds the camera after the stop
    }
}
