package com.lanrato.zs;

import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's launch of the game, and the Android log of the running test, a "tag: message" line an entry.
 */
public class GameLog {
	public static String text() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			text.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		return text.toString();
	}

	public static ActivityController<jslr> launchController() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(jslr.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
	}

	public static jslr launch() {
		return launchController().get();
	}
}
