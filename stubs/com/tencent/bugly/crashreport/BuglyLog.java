package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for the crash-report SDK's log: the crash log is the Android log here.
 */
public class BuglyLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
