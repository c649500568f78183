/*
 * Checks that Recorder sets up MediaRecorder for mono AMR-NB from the microphone, measures the
 * recording's length and reports a failed prepare, using Robolectric's shadow recorder.
 */
package com.brarorio.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private final Recorder recorder = Recorder.getInstance();
	private final File folder = RuntimeEnvironment.getApplication().getFilesDir();

	@Test
	public void recordsMonoAmrAndTellsItsLength() throws InterruptedException {
		String path = new File(folder, "voice.amr").getPath();
		assertTrue(recorder.initAndStartRecord(path));
		// The MediaRecorder is a private field, so it is read by reflection to inspect its
		// shadow's settings.
		ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder"));
		assertEquals(MediaRecorder.AudioSource.MIC, media.getAudioSource());
		assertEquals(1, media.getAudioChannels());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, media.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, media.getAudioEncoder());
		assertEquals(path, media.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());

		// 1100 ms of real recording must read back as a length of 1.
		Thread.sleep(1100);
		assertTrue(recorder.stopRecord());
		assertEquals(1, recorder.getRecordTime());
		// a stop with nothing recording keeps the last length
		Thread.sleep(1000);
		recorder.stopRecord();
		assertEquals(1, recorder.getRecordTime());
	}

	@Test
	public void failedPrepareReturnsFalseWithItsMessage() {
		// The output folder does not exist, so the file can't be opened and starting fails.
		assertFalse(recorder.initAndStartRecord(new File(folder, "missing/voice.amr").getPath()));
		// The error message carries the failing path, so the file name shows up in it.
		assertTrue(recorder.getErrorMsg().contains("voice.amr"));
		// the failed recorder is let go, so the next stop has nothing to stop
		assertTrue(recorder.stopRecord());
	}
}
