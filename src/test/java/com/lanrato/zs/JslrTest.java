/*
 * Drives the jslr activity through Robolectric's ActivityController. It checks what launch sets up
 * (push, keep-screen-on, crash reporting, the SDK, the Home-key receiver and the views) and that
 * lifecycle calls reach Game37SDK in order. Most tests cover the launch image over the GL view.
 * ChannelManager's static switches show or hide it on the main looper, Home then pause shows it
 * one second later, and a shown image hides 12 s after a resume. Timed steps move the main
 * looper's clock with idleFor instead of sleeping.
 */
package com.lanrato.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarorio.channel.ChannelManager;
import com.brarorio.sdk.SQGame;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JslrTest {
	private ActivityController<jslr> controller;
	private jslr game;
	private ViewGroup frame;
	private ImageView launchImage;

	@Before
	public void launch() {
		controller = GameLog.launchController();
		game = controller.get();
		// The content view's first child is the game's frame: child 0 is the GL surface, child 1
		// the launch image.
		frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		launchImage = (ImageView) frame.getChildAt(1);
	}

	@Test
	public void launchSetsUpTheGame() {
		String log = GameLog.text();
		assertTrue(log.contains("XGPushManager: registered com.lanrato.zs token "));
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(log.contains("CrashReport: crash report started"));
		// channelSdk is private, so reflection fetches it to check that launch initialised it.
		SQGame sdk = ReflectionHelpers.getField(ChannelManager.getInstance(), "channelSdk");
		assertTrue(sdk.isInit());
		assertTrue(log.contains("Game37SDK: onCreate Intent { act=android.intent.action.MAIN cat=[android.intent.category.LAUNCHER]"));
		boolean homeWatcher = false;
		// The test passes only if one registered receiver is a HomeWatcherReceiver listening for
		// ACTION_CLOSE_SYSTEM_DIALOGS.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			homeWatcher |= receiver.broadcastReceiver instanceof HomeWatcherReceiver
					&& receiver.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		}
		assertTrue(homeWatcher);
		assertTrue(frame.getChildAt(0) instanceof LuaGLSurfaceView);
		assertEquals(R.drawable.load, shadowOf(launchImage.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, launchImage.getVisibility());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		game.startActivityForResult(new Intent(Intent.ACTION_PICK), 7);
		// RESULT_OK is -1, which is why the SDK logs "onActivityResult 7 -1".
		shadowOf(game).receiveResult(new Intent(Intent.ACTION_PICK), jslr.RESULT_OK, null);
		controller.pause().stop().destroy();
		String log = GameLog.text();
		String[] calls = { "onStart", "onResume", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy" };
		int at = 0;
		// Each call is searched for from where the previous one was found, so the test fails if
		// the SDK saw them out of order.
		for (String call : calls) {
			at = log.indexOf("Game37SDK: " + call, at);
			assertTrue(call, at >= 0);
		}
	}

	@Test
	public void launchImageShowsHidesAndBlocksTouchesOnlyWhileShown() {
		// Showing needs the allow flag first. The change is posted to the main looper, which idle
		// then runs.
		ChannelManager.setCanShowLaunchImage(true);
		ChannelManager.setLaunchImageVisible(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, launchImage.getVisibility());
		// While shown, the frame consumes the touch, so the GL view gets none. Once hidden, the
		// touch goes unhandled.
		assertTrue(frame.dispatchTouchEvent(touch()));
		ChannelManager.setLaunchImageVisible(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, launchImage.getVisibility());
		assertFalse(frame.dispatchTouchEvent(touch()));
	}

	@Test
	public void homeThenPauseShowsTheImageOneSecondLater() {
		ChannelManager.setCanShowLaunchImage(true);
		pressHomeAndPause();
		// The image appears exactly 1000 ms after pause: 999 ms leaves it hidden, one more shows
		// it.
		idleFor(999);
		assertEquals(View.INVISIBLE, launchImage.getVisibility());
		idleFor(1);
		assertEquals(View.VISIBLE, launchImage.getVisibility());
	}

	@Test
	public void launchImageRules() {
		// not allowed: Home then pause shows nothing
		pressHomeAndPause();
		idleFor(1000);
		assertEquals(View.INVISIBLE, launchImage.getVisibility());
		// Resuming ends the pause so the next case can pause again.
		controller.resume();

		// resumed within the second: nothing shows
		ChannelManager.setCanShowLaunchImage(true);
		pressHomeAndPause();
		idleFor(500);
		// A resume at 500 ms, before the delayed task is due at 1000 ms, keeps the image hidden.
		controller.resume();
		idleFor(500);
		assertEquals(View.INVISIBLE, launchImage.getVisibility());

		// shown, it hides by itself 12 s after a resume
		ChannelManager.setLaunchImageVisible(true);
		// The pause and resume start the 12 s hide timer: the image is still visible at 11999 ms
		// and hidden at 12000 ms.
		controller.pause().resume();
		idleFor(11999);
		assertEquals(View.VISIBLE, launchImage.getVisibility());
		idleFor(1);
		assertEquals(View.INVISIBLE, launchImage.getVisibility());

		// before jslr exists nothing happens
		jslr.ac = null;
		ChannelManager.setLaunchImageVisible(true);
		assertEquals(View.INVISIBLE, launchImage.getVisibility());
	}

	private void pressHomeAndPause() {
		// Imitates the system broadcast for a Home press, which HomeWatcherReceiver turns into the
		// click-home state that pause checks.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// The broadcast is delivered on the main looper, so the receiver runs before the pause.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
	}

	private static void idleFor(long millis) {
		// This moves the main looper's clock forward and runs every task that falls due, with no
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private MotionEvent touch() {
		long now = SystemClock.uptimeMillis();
		// A down event at the frame's centre, where the image and the GL view overlap.
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f, 0);
	}
}
