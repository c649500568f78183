/*
 * Registers the given context with the XG push service, first logging the app's package name at
 * error level.
 */
package com.brarorio.push;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushManager;

public class PushManager {
	private static final String TAG = "PushManager";

	/**
	 * 注册推送服务
	 */
	public static void initPushManager(Context context) {
		Log.e(TAG, "@@@ register push " + context.getPackageName());
		XGPushManager.registerPush(context);
	}
}
