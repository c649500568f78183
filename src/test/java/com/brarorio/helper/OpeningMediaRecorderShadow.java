package com.brarorio.helper;

import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Robolectric's recorder never fails to prepare. Like the device, this one opens its output file
 * first, so a path that can't be written makes prepare throw its IOException, and stop throws
 * unless it is recording.
 */
@Implements(MediaRecorder.class)
public class OpeningMediaRecorderShadow extends ShadowMediaRecorder {
	@Implementation
	@Override
	protected void prepare() {
		try {
			new RandomAccessFile(getOutputPath(), "rw").close();
		} catch (IOException e) {
			OpeningMediaRecorderShadow.<RuntimeException>rethrow(e);
		}
		super.prepare();
	}

	@Implementation
	@Override
	protected void stop() {
		if (getState() != STATE_RECORDING) {
			throw new IllegalStateException("stop called in state " + getState());
		}
		super.stop();
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void rethrow(Throwable e) throws E {
		throw (E) e;
	}
}
