/*
 * Exercises CrashHandler under Robolectric: the Java and native crash hooks that log the player id
 * and Lua stack, the crash screen's text and close button, and the report button. Reporting
 * uploads the dump and the interface logs to a local CrashLogServer, reached by pointing the
 * http.proxy properties at it. The upload runs off the main thread. Tests therefore poll with real
 * sleeps while idling the main looper, so that the task's main-thread callbacks can run.
 */
package com.brarorio.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brarorio.channel.ChannelManager;
import com.lanrato.zs.GameLog;
import com.lanrato.zs.R;

import crashlog.CrashLogServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	/**
	 * The server writes each received part here, under its field name or file name.
	 */
	@Rule
	public TemporaryFolder received = new TemporaryFolder();
	/**
	 * This is where CrashHandler looks for the crash dump and the interface logs.
	 */
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();
	private CrashHandler screen;

	@Before
	public void openCrashScreen() {
		// The luaStack extra must later show up in the uploaded msg field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashHandler.class).putExtra("luaStack", "lua: stack 7");
		screen = Robolectric.buildActivity(CrashHandler.class, intent).setup().get();
	}

	/**
	 * The proxy properties are JVM-wide, so they are cleared to keep a later test's HTTP traffic
	 * from going to a stopped server.
	 */
	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void uncaughtExceptionLogsPlayerAndLuaStack() throws InterruptedException {
		GameLog.launch();
		ChannelManager.getInstance().setPlayerId(42);
		// An uncaught exception on a new thread reaches the default handler that the crash-report
		// SDK installed at launch. join waits until that handler has logged.
		Thread crash = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		crash.start();
		crash.join();
		// No Lua runs under test, so the traceback holds no Lua state.
		assertTrue(GameLog.text().contains("CrashReport: playerId begin\nCrashReport: 42\nCrashReport: playerId end\n"
				+ "CrashReport: lua stack begin\nCrashReport: stack traceback:\n\t[no Lua state]\nCrashReport: lua stack end\n"));
	}

	@Test
	public void nativeCrashLogsTheLuaStack() {
		CrashHandler.onNativeCrashed("lua: stack 9");
		assertTrue(GameLog.text().contains("Crashed: lua stack begin\nCrashed: lua: stack 9\nCrashed: lua stack end\n"));
	}

	@Test
	public void crashScreenShowsTipAndCloses() {
		assertEquals(screen.getString(R.string.crash_title), screen.getTitle());
		assertEquals(screen.getString(R.string.crash_tip), ((TextView) screen.findViewById(R.id.crashText)).getText().toString());
		assertTrue(screen.findViewById(R.id.report) instanceof Button);
		screen.findViewById(R.id.close).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reportSendsTheDumpAndTheLogs() throws IOException, InterruptedException {
		// The dump mixes CR, LF, "--" and byte 255, so the upload must send raw bytes untouched,
		// even ones that look like a multipart delimiter.
		byte[] dump = { 0, 1, 2, '\r', '\n', '-', '-', (byte) 255 };
		write("crash.dmp", dump);
		for (int i = 1; i <= 5; i++) {
			write("interface" + i + ".log", ("interface log " + i).getBytes(StandardCharsets.UTF_8));
		}
		// Port 0 lets the OS pick a free port.
		CrashLogServer server = new CrashLogServer(0, received.getRoot());
		proxyTo(server.getPort());
		try {
			screen.findViewById(R.id.report).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			// A progress dialog stays up while the upload runs.
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			waitUntilFinishing();
		} finally {
			server.stop();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After a successful upload the dump is deleted, and the dialog closes before the screen
		// finishes.
		assertFalse(new File(files, "crash.dmp").exists());
		assertEquals("mobile_jslr_android", read("game"));
		String msg = read("msg");
		assertTrue(msg.contains("lua: stack 7"));
		assertTrue(msg.contains("=====maxMemory:"));
		for (int i = 1; i <= 5; i++) {
			// Each interface log N is sent as a "msgN" line followed by its contents.
			assertTrue(msg.contains("\nmsg" + i + "\ninterface log " + i + "\n"));
		}
		assertArrayEquals(dump, Files.readAllBytes(new File(received.getRoot(), "crash.dmp").toPath()));
	}

	@Test
	public void withoutADumpNothingIsSent() throws IOException, InterruptedException {
		// A file named only ".dmp" does not count as a dump: nothing is uploaded, it stays on disk
		// and the screen still finishes.
		write(".dmp", new byte[] { 1 });
		CrashLogServer server = new CrashLogServer(0, received.getRoot());
		proxyTo(server.getPort());
		try {
			screen.findViewById(R.id.report).performClick();
			waitUntilFinishing();
		} finally {
			server.stop();
		}
		assertEquals(0, received.getRoot().list().length);
		assertTrue(new File(files, ".dmp").exists());
	}

	@Test
	public void reportNotDoneIn5SecondsShowsTheFailure() throws IOException, InterruptedException {
		write("crash.dmp", new byte[] { 1 });
		// This socket accepts the upload on loopback but never answers, so the request hangs.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		proxyTo(silent.getLocalPort());
		// Keeps accept from blocking the test forever if no request arrives.
		silent.setSoTimeout(10000);
		screen.findViewById(R.id.report).performClick();
		Socket upload = silent.accept();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Five seconds on the main looper's clock is enough to trigger the report timeout, which
		// swaps the progress dialog for the failure alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(progress.isShowing());
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failure.isShowing());
		assertEquals(screen.getString(R.string.get_log_faild), shadowOf(failure).getMessage().toString());

		// the upload ends after all; the cancelled task leaves the failure showing
		silent.close();
		upload.close();
		// Closing the sockets ends the hung request. The task's cancelled callback runs on the
		// main looper, so polling idles it, for at most 500 × 10 ms = 5 s of real time.
		for (int i = 0; i < 500 && !GameLog.text().contains("crash: onCancelled"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(GameLog.text().contains("crash: onCancelled"));
		assertTrue(failure.isShowing());
		assertFalse(screen.isFinishing());
	}

	private void write(String name, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(files, name))) {
			out.write(data);
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(received.getRoot(), name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The upload's HTTP goes through this proxy, so only the request path has to match
	 * CrashLogServer's context.
	 */
	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Polls for at most 1000 × 10 ms = 10 s of real time, idling the main looper each round so the
	 * upload task's callbacks can finish the screen.
	 */
	private void waitUntilFinishing() throws InterruptedException {
		for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
	}
}
