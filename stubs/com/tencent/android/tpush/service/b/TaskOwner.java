package com.tencent.android.tpush.service.b;

import android.util.Log;

/**
 * Stand-in for the push service's task owner: it logs what a task hands on.
 */
class TaskOwner {
	static void runTask(TaskOwner owner, String b, String c) {
		Log.i("XGPushService", "task " + b + " " + c);
	}
}
