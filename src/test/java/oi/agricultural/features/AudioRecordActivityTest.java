/*
 * Drives the audio recording screen under Robolectric and checks that it ends with result code
 * 700. The shared `record()` helper clicks start, checks that stop is enabled, clicks stop, and
 * returns the result intent. The first test reads the clip path from the "STRING_AUDIO" extra of
 * that intent. The second test pauses and resumes the screen mid-recording, then checks that stop
 * still works and that start is re-enabled afterwards.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    /** Records on the start button and stops on the stop button, returning the clip's path with result 700. */
    static Intent record() {
        Activity recorder = AppHost.start(new Intent(AppHost.app(), AudioRecordActivity.class));
        recorder.findViewById(R.id.start).performClick();
        // Checking stop's enabled state before clicking it ties the stop click to the state that
        // the start click produced.
        assertTrue(recorder.findViewById(R.id.stop).isEnabled());
        recorder.findViewById(R.id.stop).performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(700, shadowOf(recorder).getResultCode());
        return shadowOf(recorder).getResultIntent();
    }

    @Test
    public void recordsAndReturnsTheClip() {
        // The path must end in the KarshikaKeralam folder, then "AUDIO_", then eight digits, an
        // underscore, six digits and the ".3gpp" extension.
        String path = record().getStringExtra("STRING_AUDIO");
        // Passing the path as the assertion message makes a failed match print the actual path.
        assertTrue(path, path.matches(".*/KarshikaKeralam/AUDIO_\\d{8}_\\d{6}\\.3gpp"));
    }

    @Test
    public void stopsARecordingThatAPauseEnded() {
        Activity recorder = AppHost.start(new Intent(AppHost.app(), AudioRecordActivity.class));
        recorder.findViewById(R.id.start).performClick();
        // Pausing and resuming while recording must leave the stop button usable, so the recording
        // can still be ended and returned.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(recorder); // away and back while recording
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(recorder);
        assertTrue(recorder.findViewById(R.id.stop).isEnabled());
        recorder.findViewById(R.id.stop).performClick();
        // After stopping, start is enabled again, and the screen still finishes with the same
        // result code as the plain recording.
        assertTrue(recorder.findViewById(R.id.start).isEnabled());
        assertTrue(recorder.isFinishing());
        assertEquals(700, shadowOf(recorder).getResultCode());
    }
}
