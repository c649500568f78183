/*
 * Answers login and the account view at once, on the caller's thread, with a guest user: its id is
 * a random UUID that is kept in the activity's private preferences. It is signed as the 32-digit
 * lowercase MD5 hex of the id followed by the time in seconds. Billing answers statusCode 10000
 * and charges nothing, the reported server code is stored, and the lifecycle calls only log.
 */
package com.game37.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in and billing), whose services can't be reached here.
 * Login and the account view answer a guest user of this device, signed over its id and the time;
 * billing answers unpaid; the server code is kept; the rest only logs itself.
 */
public class Game37SDK {
	private static final String TAG = "Game37SDK";
	private static final Game37SDK instance = new Game37SDK();
	private int serverCode;

	public static Game37SDK getInstance() {
		return instance;
	}

	public void sqSDKInit(Activity activity) {
		Log.i(TAG, "sqSDKInit " + activity.getClass().getName());
	}

	public void onCreate(Intent intent) {
		Log.i(TAG, "onCreate " + intent);
	}

	public void sqSDKRequestLogin(Activity activity, boolean autoLogin, Game37Callback<Object> callback) {
		Log.i(TAG, "sqSDKRequestLogin");
		callback.callback(guestUser(activity));
	}

	public void sqSDKPresentLoginView(Activity activity, Game37Callback<Object> callback) {
		Log.i(TAG, "sqSDKPresentLoginView");
		callback.callback(guestUser(activity));
	}

	public void googlePlayInAppBilling(String productId, int type, String money, String serverId, String playerName,
			String playerId, String playerLv, String gold, String orderId, String extend, Game37Callback<Object> callback) {
		Log.i(TAG, "googlePlayInAppBilling " + productId + " " + type + " " + money + " " + serverId + " " + playerName
				+ " " + playerId + " " + playerLv + " " + gold + " " + orderId + " " + extend);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("statusCode", 10000);
		result.put("msg", "not paid: billing is not available, " + productId + " was not charged");
		callback.callback(result);
	}

	public void sqSDKReportServerCode(Activity activity, int code) {
		serverCode = code;
		Log.i(TAG, "sqSDKReportServerCode " + serverCode);
	}

	public void onStart() {
		Log.i(TAG, "onStart");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}

	/**
	 * The guest id is made once and kept on the device.
	 */
	private Map<String, Object> guestUser(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		String userId = prefs.getString("guest", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString("guest", userId).apply();
		}
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("statusCode", 1);
		result.put("userId", userId);
		result.put("timeStamp", timeStamp);
		result.put("sign", md5(userId + timeStamp));
		result.put("dev", Build.MODEL);
		result.put("gameCode", activity.getPackageName());
		result.put("userType", "ANYNOMOUS_TYPE");
		return result;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
