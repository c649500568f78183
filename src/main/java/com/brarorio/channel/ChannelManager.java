/*
 * Process-wide singleton that forwards the game's channel requests and the host activity's
 * lifecycle callbacks to one SQGame instance. initChannelManager must run first: it stores the
 * activity and context and creates the SDK object, and most other methods use channelSdk without a
 * null check. It also keeps the current player id, which jslr's crash callback reads, and passes
 * launch-image switches on to jslr's static methods.
 */
package com.brarorio.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrato.zs.jslr;
import com.brarorio.common.IChannelManager;
import com.brarorio.sdk.SQGame;

public class ChannelManager implements IChannelManager {
	private final String TAG = "ChannelManager";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares one channelSdk and one playerId.
	 */
	private static final ChannelManager instance = new ChannelManager();
	private Activity activity;
	private SQGame channelSdk;
	private Context context;
	
	/**
	 * Stays -1 until setPlayerId is called; jslr's crash callback logs this value, so -1 in a
	 * crash log means no id was set.
	 */
	private int playerId = -1;
	public int channelId = 0;

	public static ChannelManager getInstance() {
		return instance;
	}
	
	/**
	 * 初始化渠道SDK管理器
	 * @param activity
	 * @param context
	 */
	@Override
	public void initChannelManager(Activity activity, Context context){
		this.activity = activity;
		this.context = context;
		// A second call replaces the earlier SQGame with a fresh one; initSDK gets the same
		// activity and context stored above.
		channelSdk = new SQGame();
		channelSdk.initSDK(this.activity, this.context);
	}
	
	/**
	 * 获取本渠道id
	 */
	@Override
	public String getChannelId() {
		return Constants.channel;
	}
	
	@Override
	public void initSDK() {

	}

	/**
	 * 认证登录
	 */
	@Override
	public void login() {
		Log.e(TAG, "@@@ user login ");
		channelSdk.userLogin();
	}
	
	/**
	 * 登出
	 */
	@Override
	public void logout(){
		Log.e(TAG, "@@@ user logout ");
		channelSdk.userLogout();
	}
	
	@Override
	public void setFloatMenuVisible(boolean bVisible){
		// Guarded, so this is a no-op before initChannelManager has created the SDK.
		if(channelSdk != null){
			channelSdk.setFloatMenuVisible(bVisible);
		}
	}

	/**
	 * 显示渠道平台管理中心
	 */
	@Override
	public void showAccountCenter(){
		if(channelSdk != null){
			channelSdk.showAccountCenter();
		}
	}

	/**
	 * 支付
	 * @param uid
	 * @param playerId
	 * @param playerName
	 * @param serverId
	 * @param args
	 */
	@Override
	public void pay(String uid, String playerId, String playerName, String serverId, String args){
		channelSdk.pay(uid, playerId, playerName, serverId, args);
	}

	/**
	 * 更新角色信息
	 * @param uid
	 * @param playerId
	 * @param level
	 * @param nickName
	 * @param serverId
	 */
	@Override
	public void updatePlayerInfo(String uid, String playerId, String level, String nickName, String serverId) {
		Log.e(TAG, uid + " " + playerId + " " + level + " " + nickName + " " + serverId );
		channelSdk.updatePlayerInfo(uid, playerId, level, nickName, serverId);
	}
	
	/**
	 * Static pass-through to jslr, which drops the call if its activity has not been created yet.
	 */
	public static void setCanShowLaunchImage(boolean canShow)
	{
		jslr.setCanShowLaunchImage(canShow);
	}
	
	public static void setLaunchImageVisible(boolean isVisible)
	{
		jslr.setLaunchImageVisible(isVisible);
	}

	@Override
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	
	public int getPlayerId() {
		return playerId;
	}

	/**
	 * 游戏停止时使用
	 */
	@Override
	public void destorySDK(){
		channelSdk.destorySdk();
	}

	/**
	 * Only this lifecycle relay checks for null; the others rely on initChannelManager having run
	 * in jslr.onCreate.
	 */
	public void onResume(){
		if(null!=channelSdk){
			channelSdk.onResume();
		}
	}

	public void onStart(){
		channelSdk.onStart();
	}

	public void onPause(){
		channelSdk.onPause();
	}

	public void onStop(){
		channelSdk.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		channelSdk.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * JNI entry points with no Java body; calling one before a native library that defines it is
	 * loaded throws UnsatisfiedLinkError.
	 */
	public static native void nativeMessageBegin();	
	public static native void nativeAddInt(String key, int value);
	public static native void nativeAddFloat(String key, float value);
	public static native void nativeAddBoolean(String key, boolean value);
	public static native void nativeAddString(String key, String value);
	public static native void nativeMessageEnd();
}
