package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the crash-report SDK, whose servers can't be reached here. From initCrashReport on,
 * an uncaught exception calls the strategy's callback, then the handler that was there before.
 */
public class CrashReport {
	public static final int CRASHTYPE_JAVA_CRASH = 0;
	private static UserStrategy current;

	public static class CrashHandleCallback {
		public Map<String, String> onCrashHandleStart(int crashType, String errorType,
				String errorMessage, String errorStack) {
			return null;
		}
	}

	public static class UserStrategy {
		private CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			this.callback = callback;
		}
	}

	/**
	 * The handler is installed once for the process; a later call replaces the strategy.
	 */
	public static synchronized void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
		if (current == null) {
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					CrashHandleCallback callback = current.callback;
					if (callback != null) {
						callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, e.getClass().getName(), e.getMessage(),
								Log.getStackTraceString(e));
					}
					if (previous != null) {
						previous.uncaughtException(thread, e);
					}
				}
			});
		}
		current = strategy;
		Log.i("CrashReport", "crash report started for " + appId);
	}
}
