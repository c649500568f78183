/*
 * Checks that MessageBox.ShowExitConfirm quits only on its positive button. Cancel leaves the
 * launched game running and the SDK untouched. OK tears down the SDK, logs the exit and finishes
 * the activity.
 */
package com.brarorio.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanrato.zs.GameLog;
import com.lanrato.zs.jslr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	@Test
	public void exitConfirmQuitsOnlyOnOk() {
		jslr game = GameLog.launch();
		MessageBox.ShowExitConfirm("exit", "1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's text is built by MessageBox itself, not taken from the arguments.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("退出游戏"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's effects are posted to the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		assertFalse(GameLog.text().contains("Game37SDK: onDestroy"));

		MessageBox.ShowExitConfirm("exit", "1");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// SDK teardown must be logged before the game's exit line.
		assertTrue(GameLog.text().contains("Game37SDK: onDestroy\ncocos2dlua: exit app\n"));
		assertTrue(game.isFinishing());
	}
}
