package com.tencent.android.tpush.service.b;

import android.util.Log;

/**
 * Stand-in for the push service's task owner: it logs what a task hands on.
 */
class a_2 {
	static void access$2000(a_2 owner, String b, String c) {
		Log.i("XGPushService", "task " + b + " " + c);
	}
}
