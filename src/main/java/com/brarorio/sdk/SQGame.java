/*
 * Connects the Game37SDK to the IChannelSdk interface for one host Activity. initSDK stores the
 * activity, context and SDK singleton, and every other method reads these fields, so it has to run
 * first. Login and the account view report back through two callbacks. On status 1 each builds one
 * message through ChannelManager's begin, add and end calls, tagged "login" or "logout". pay turns
 * a JSON argument string into a Google Play billing request and only logs the outcome. The
 * remaining methods pass Activity lifecycle events and activity results on to the SDK.
 */
package com.brarorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.game37.sdk.platform.Game37Callback;
import com.game37.sdk.platform.Game37SDK;
import com.brarorio.channel.ChannelManager;
import com.brarorio.common.IChannelSdk;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//具体类去实现IChannelSdk接口
public class SQGame implements IChannelSdk {

	/**
	 * Null until initSDK runs, so calling any other method first throws a NullPointerException.
	 */
	private Game37SDK game37SDK;
	private Context context;
	private String TAG = "jslr37";
	private Activity activity;
	/**
	 * Set only after initSDK has finished its SDK calls and never cleared, not even by destorySdk.
	 */
	private boolean isInit = false;
	@Override
	public void initSDK(Activity act, Context ctx) {
		context = ctx;
		activity = act;
		game37SDK = Game37SDK.getInstance();
		// sqSDKInit runs before onCreate receives the launch intent. The intent's action and data
		// are read here only for the log line.
		game37SDK.sqSDKInit(activity);
		
		Intent intent = activity.getIntent();
		String action = intent.getAction();
		Uri data = intent.getData();
		game37SDK.onCreate(activity.getIntent());
		Log.i("onCreate", "action:" + action + " data:" + data);
		isInit = true;
	}

	public boolean isInit()
	{
		return isInit;
	}
	
	@Override
	public void userLogin() {
		// The login request is posted to the UI thread, and its result arrives later in
		// loginCallback rather than as a return value.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				game37SDK.sqSDKRequestLogin(activity, false, loginCallback);
			}
		});
	}

	@Override
	public void userLogout() {
	}

	public void showAccountCenter(){
		// The result goes to bindAccountCallback, which reports action "logout" on success.
		game37SDK.sqSDKPresentLoginView(activity, bindAccountCallback);
	}
	
	public void setFloatMenuVisible(boolean b)
	{
	}

	@Override
	public void guestLogin() {
	}

	@Override
	public void pay(final String userId, final String playerId, final String playerName, final String serverId, final String args) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonArgs = new JSONObject(args);
					int money = jsonArgs.getInt("money");
					// money is in hundredths. 1999 gives 19.99 and the string "19.99", while 100
					// gives 1.0 and the string "1.0".
					double realMoney = money / 100.0;
					String MoneyStr = realMoney + "";
					String orderId = jsonArgs.getString("orderId");
					int gold = jsonArgs.getInt("gold");
					String goldStr = gold + "";
					String itemId = jsonArgs.getString("itemId");
					String productId = jsonArgs.getString("productId");
					String playerLv = jsonArgs.getString("playerLv");
					// Five values joined by hyphens in a fixed order. serverId "3", playerId "p9",
					// userId "u1", orderId "o7" and itemId "i2" give "3-p9-u1-o7-i2".
					String extend = String.format("%s-%s-%s-%s-%s", serverId, playerId, userId, orderId, itemId);
					// The billing result is only logged. Status codes outside the listed cases are
					// ignored, and nothing is sent back through ChannelManager.
					game37SDK.googlePlayInAppBilling(productId, 110, MoneyStr, serverId, playerName, 
							playerId, playerLv, goldStr, orderId, extend,
							new Game37Callback<Object>() {
								@Override
								public void callback(Map<String, Object> params) {
									// String.valueOf then parseInt accepts a status that arrives
									// as either a number or a string. A missing key becomes "null"
									// and throws a NumberFormatException.
									int statusCode = Integer.parseInt(String.valueOf(params.get("statusCode")));
									String msg = (String)params.get("msg");
									switch (statusCode) {
									case 1://充值成功
										Log.d(TAG, "充值成功: " + msg);
										break;
									case 10000:
										Log.d(TAG, "Game37Callback msg:" + msg);
										break;
									case 10002://取消
										Log.d(TAG, "Game37Callback(CANCEL) msg:" + msg);
										break;
									case 10007://初始化异常
										Log.d(TAG, "Game37Callback(INIT_EXCEPTION) msg:" + msg);
										break;
									case 10009:
										Log.d(TAG, "Game37Callback msg:" + msg);
										break;
									case 10010:
										Log.d(TAG, "Game37Callback msg:" + msg);
										break;
									case 10011:
										Log.d(TAG, "Game37Callback msg:" + msg);
										break;
									}
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void updatePlayerInfo(String uid, String playerId, String level, String nickName, String serverId)
	{
		// serverId must be decimal integer text, or a NumberFormatException reaches the caller.
		// The uid, playerId, level and nickName arguments are not used.
		int serverIdInt = Integer.parseInt(serverId);
		Log.d(TAG,"qkcoutput register serverId:" + serverIdInt);
		game37SDK.sqSDKReportServerCode(activity, serverIdInt);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void destorySdk() {
		// Each method from here to onActivityResult passes the matching Activity event on to the
		// SDK unchanged.
		game37SDK.onDestroy();
	}
	public void onResume() {
		game37SDK.onResume();
	}
	
	public void onStart() {
		game37SDK.onStart();
	}
	
	public void onPause() {
		game37SDK.onPause();
	}
	
	public void onStop() {
		Log.d(TAG, "--------------onStop------------------");
		game37SDK.onStop();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		game37SDK.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Only status 1 reaches the native side. Statuses 10000 to 10003 are logged, and any other
	 * code is dropped without a trace.
	 */
	private Game37Callback<Object> loginCallback = new Game37Callback<Object>() {
    	@Override
        public void callback(Map<String, Object> result) {
            int statusCode = Integer.parseInt(String.valueOf(result.get("statusCode")));
            System.out.println("qkcoutput show result");
            System.out.println(statusCode);
            String userId = (String) result.get("userId");
            
            switch (statusCode) {
            case 1:
                String timeStamp = (String) result.get("timeStamp");
                String sign = (String) result.get("sign");
                String dev = (String) result.get("dev");
                String gameCode = (String) result.get("gameCode");
                String channelId = (String) result.get("channelId");
                String userType = (String) result.get("userType");
                Log.d(TAG, "Game37Callback statusCode:" + statusCode);
    			Log.d(TAG, "Game37Callback userId:" + userId);
    			Log.d(TAG, "Game37Callback timeStamp:" + timeStamp);
    			// The sign is masked so the log shows only whether it is present.
    			Log.d(TAG, "Game37Callback sign:" + (sign == null ? null : "***"));
    			Log.d(TAG, "Game37Callback dev:" + dev);
    			Log.d(TAG, "Game37Callback gameCode:" + gameCode);
    			Log.d(TAG, "Game37Callback channelId:" + channelId);
    			Log.d(TAG, "Game37Callback userType:" + userType);
                
    			// Every value added between nativeMessageBegin and nativeMessageEnd forms one
    			// message, so this order has to hold. Only state, channelFlag, action, userId,
    			// timeStamp and sign are sent. dev, gameCode, channelId and userType are only
    			// logged.
    			ChannelManager.nativeMessageBegin();
        		ChannelManager.nativeAddInt("state", 1);
        		ChannelManager.nativeAddString("channelFlag", ChannelManager.getInstance().getChannelId());
        		ChannelManager.nativeAddString("action", "login");
        		ChannelManager.nativeAddString("userId", userId);
        		ChannelManager.nativeAddString("timeStamp", timeStamp);
        		ChannelManager.nativeAddString("sign", sign);
				ChannelManager.nativeMessageEnd();
                
                if ("ANYNOMOUS_TYPE".equals(userType)) {
                } else if ("FACEBOOK_TYPE".equals(userType)) {
                }
                break;
            case 10000:
            case 10001:
                String message = (String) result.get("msg");
                Log.d(TAG, "EXCEPTION Game37Callback message:" + message);
                break;
            case 10002: // 取消FACEBOOK登录
                Log.d(TAG, "Facebook Auth-->StatusCode.CANCEL");
                break;
            case 10003: // 其他异常
                Log.d(TAG, "Games37 SDK internal exception-->StatusCode.OTHER_EXCEPTION");
                break;
            }
        }
    };
    
    /**
     * Uses the same status codes as loginCallback, but on success it sends only state, channelFlag
     * and action "logout", with no user fields.
     */
    private Game37Callback<Object> bindAccountCallback = new Game37Callback<Object>() {
    	@Override
    	public void callback(Map<String, Object> result) {
    		int statusCode = Integer.parseInt(String.valueOf(result.get("statusCode")));
    		System.out.println("qkcoutput show result");
    		System.out.println(statusCode);
    		String userId = (String) result.get("userId");
    		switch (statusCode) {
    		//登出成功
            case 1:
                String timeStamp = (String) result.get("timeStamp");
                String sign = (String) result.get("sign");
                String dev = (String) result.get("dev");
                String gameCode = (String) result.get("gameCode");
                String channelId = (String) result.get("channelId");
                String userType = (String) result.get("userType");
                Log.d(TAG, "Game37Callback statusCode:" + statusCode);
    			Log.d(TAG, "Game37Callback userId:" + userId);
    			Log.d(TAG, "Game37Callback timeStamp:" + timeStamp);
    			Log.d(TAG, "Game37Callback sign:" + (sign == null ? null : "***"));
    			Log.d(TAG, "Game37Callback dev:" + dev);
    			Log.d(TAG, "Game37Callback gameCode:" + gameCode);
    			Log.d(TAG, "Game37Callback channelId:" + channelId);
    			Log.d(TAG, "Game37Callback userType:" + userType);
    			
    			// The user fields read above appear only in the log. The message carries no
    			// userId, timeStamp or sign.
    			ChannelManager.nativeMessageBegin();
        		ChannelManager.nativeAddInt("state", 1);
        		ChannelManager.nativeAddString("channelFlag", ChannelManager.getInstance().getChannelId());
        		ChannelManager.nativeAddString("action", "logout");
        		ChannelManager.nativeMessageEnd();
                break;
            case 10000:
            case 10001:
                String message = (String) result.get("msg");
                Log.d(TAG, "EXCEPTION Game37Callback message:" + message);
                break;
            case 10002: // 取消FACEBOOK登录
                Log.d(TAG, "Facebook Auth-->StatusCode.CANCEL");
                break;
            case 10003: // 其他异常
                Log.d(TAG, "Games37 SDK internal exception-->StatusCode.OTHER_EXCEPTION");
                break;
            }
    	}
    };	
}
