package com.brarorio.common.platform;

import android.app.Activity;

/**
 * Keeps the game activity for the common layer.
 */
public class PlatformManager {
	private static final PlatformManager instance = new PlatformManager();
	private Activity activity;

	public static PlatformManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}
}
