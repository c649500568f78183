package com.lanrato.zs;

import org.robolectric.shadows.ShadowLog;

/**
 * The Android log of the running test, a "tag: message" line an entry.
 */
public class GameLog {
	public static String text() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			text.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		return text.toString();
	}

	public static jslr launch() {
		return launchController().get();
	}

	public static org.robolectric.android.controller.ActivityController<jslr> launchController() {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		return org.robolectric.Robolectric.buildActivity(jslr.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}
}
