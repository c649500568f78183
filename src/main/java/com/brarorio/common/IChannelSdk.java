/*
 * Declares the SDK calls a channel makes: setup with an activity and context, user or guest login,
 * logout, payment and teardown.
 */
package com.brarorio.common;

import android.app.Activity;
import android.content.Context;

/**
 * A channel's SDK as ChannelManager drives it.
 */
public interface IChannelSdk {
	void initSDK(Activity act, Context ctx);

	void userLogin();

	void userLogout();

	void guestLogin();

	void pay(String userId, String playerId, String playerName, String serverId, String args);

	void destorySdk();
}
