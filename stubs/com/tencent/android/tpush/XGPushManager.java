package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push service, which can't be reached here: registering makes a token for
 * the app and logs it.
 */
public class XGPushManager {
	public static String registerPush(Context context) {
		String token = UUID.randomUUID().toString().replace("-", "");
		Log.i("XGPushManager", "registered " + context.getPackageName() + " token " + token);
		return token;
	}
}
