/*
 * Checks ChannelManager against the Game37SDK stub, reading the results from the Android log that
 * GameLog gathers. Login and the account center each send a message to the game. Pay turns its
 * JSON args into one billing request and logs the unpaid answer. updatePlayerInfo passes the
 * server id on as an int.
 */
package com.brarorio.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanrato.zs.GameLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
	private final ChannelManager channel = ChannelManager.getInstance();

	@Before
	public void launch() {
		// Launches the game before each test, which sets up the channel and its SDK for the calls
		// below.
		GameLog.launch();
	}

	@Test
	public void loginSendsTheUserToTheGame() {
		channel.login();
		// The userId is the stub's stored guest UUID (36 hex digits and dashes), and the sign is
		// the 32 hex digits of its MD5.
		assertTrue(GameLog.text().matches("(?s).*cocos2dlua: \\{state=1, channelFlag=and_37, action=login, "
				+ "userId=[-0-9a-f]{36}, timeStamp=[0-9]+, sign=[0-9a-f]{32}\\}\n.*"));
	}

	@Test
	public void accountCenterSendsLogoutToTheGame() {
		channel.showAccountCenter();
		assertTrue(GameLog.text().contains("cocos2dlua: {state=1, channelFlag=and_37, action=logout}\n"));
	}

	@Test
	public void payAsksForTheRightPriceAndLogsTheAnswer() {
		channel.pay("u7", "42", "hero", "3", "{\"money\":1999,\"orderId\":\"o9\",\"gold\":60,\"itemId\":\"i5\","
				+ "\"productId\":\"gem60\",\"playerLv\":\"12\"}");
		String log = GameLog.text();
		// Worked through: money 1999 becomes "19.99", the type is a fixed 110, and the extend
		// value joins serverId 3, playerId 42, uid u7, orderId o9 and itemId i5 with dashes.
		assertTrue(log.contains("Game37SDK: googlePlayInAppBilling gem60 110 19.99 3 hero 42 12 60 o9 3-42-u7-o9-i5\n"));
		// The stub's unpaid answer comes back to the game's callback, which logs it.
		assertTrue(log.contains("jslr37: Game37Callback msg:not paid"));
	}

	@Test
	public void payWithAMissingKeyStartsNoPurchase() {
		channel.pay("u7", "42", "hero", "3", "{\"money\":1999,\"orderId\":\"o9\",\"gold\":60,\"itemId\":\"i5\","
				+ "\"playerLv\":\"12\"}");
		// With productId missing, the request is never built.
		assertFalse(GameLog.text().contains("googlePlayInAppBilling"));
	}

	@Test
	public void updatePlayerInfoReportsTheServerAsANumber() {
		channel.updatePlayerInfo("u7", "42", "12", "hero", "0012");
		// "0012" is parsed as an int, so the leading zeros drop, and a non-numeric id such as "s1"
		// throws out of updatePlayerInfo.
		assertTrue(GameLog.text().contains("Game37SDK: sqSDKReportServerCode 12\n"));
		assertThrows(NumberFormatException.class, () -> channel.updatePlayerInfo("u7", "42", "12", "hero", "s1"));
	}
}
