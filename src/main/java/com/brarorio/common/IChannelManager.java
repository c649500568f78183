/*
 * Declares what the game calls on a channel: setup with the activity and context, SDK start, login
 * and logout, the account and float-menu UI, payment, player reporting and SDK teardown.
 */
package com.brarorio.common;

import android.app.Activity;
import android.content.Context;

/**
 * What the game asks of a channel: each channel's ChannelManager implements it.
 */
public interface IChannelManager {
	void initChannelManager(Activity activity, Context context);

	String getChannelId();

	void initSDK();

	void login();

	void logout();

	void setFloatMenuVisible(boolean bVisible);

	void showAccountCenter();

	void pay(String uid, String playerId, String playerName, String serverId, String args);

	void updatePlayerInfo(String uid, String playerId, String level, String nickName, String serverId);

	void setPlayerId(int playerId);

	void destorySDK();
}
