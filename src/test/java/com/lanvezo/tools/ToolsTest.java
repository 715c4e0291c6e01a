/*
 * Robolectric tests of the updater and the resource-download notice, run against the game activity
 * that KingII2XTest.launch starts. Each test serves a fake APK from a local HTTP server, calls
 * MFUpdate.updateApk and waits until the alert text stops showing "请稍候...". The shadow below
 * replaces the native download state, so the resource check sees downloading first and done on
 * every later poll.
 */
package com.lanvezo.tools;

import static com.lanvezo.KingII2XTest.alert;
import static com.lanvezo.KingII2XTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.KingII2X;
import com.lanvezo.KingII2XTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTest.ShadowDownLoadResources.class)
public class ToolsTest {

	/** The game's C++ side: still downloading at the first poll, done after. */
	@Implements(DownLoadResources.class)
	public static class ShadowDownLoadResources {
		/**
		 * Static and never reset, so only the first poll in the whole test run reads 0.
		 */
		static int polls = 0;

		@Implementation
		protected static int getDownLoadState() {
			// Post-increment: the first call compares 0 and returns 0, then polls is 1 and every
			// later call returns 1.
			return polls++ == 0 ? 0 : 1;
		}
	}

	private final byte[] apk = "PK update package".getBytes();
	private KingII2X game;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		game = KingII2XTest.launch();
		// Port 0 lets the system pick a free port, which the tests read back through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/king2.apk", exchange -> {
			// The declared length is apk.length, 17 bytes, matching what is written next.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String download(String url) throws InterruptedException {
		MFUpdate.updateApk(url);
		// The wait ends on any alert text other than the waiting one, which then is the result.
		await(() -> !alert().equals("请稍候..."));
		return alert();
	}

	@Test
	public void updateIsDownloadedAndInstalled() throws Exception {
		// Gives the files directory 100 free and available blocks.
		ShadowStatFs.registerStats(game.getFilesDir(), 100, 100, 100);
		assertEquals("下载完成", download("http://127.0.0.1:" + server.getAddress().getPort() + "/king2.apk"));
		File file = new File(game.getFilesDir(), "king2_update.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the queued click handling on the main looper so the install intent is started
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void failedDownloadOrTooLittleSpaceIsAlerted() throws Exception {
		// Nothing is served on loopback port 1, so this download is expected to fail.
		assertEquals("下载失败！", download("http://127.0.0.1:1/king2.apk"));
		ShadowStatFs.registerStats(game.getFilesDir(), 100, 0, 0);
		assertEquals("存储空间不足，请插入存储卡后再试。", download("http://127.0.0.1:" + server.getAddress().getPort() + "/king2.apk"));
		// After the low-space alert, no update file was left behind.
		assertFalse(new File(game.getFilesDir(), "king2_update.apk").exists());
	}

	@Test
	public void finishedResourceDownloadPostsTheNotice() throws Exception {
		DownLoadResources.startCheckDownLoadState();
		NotificationManager manager = game.getSystemService(NotificationManager.class);
		// The check keeps polling the shadowed state; the notice appears once it reads 1.
		await(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("资源下载完毕", notice.tickerText);
		assertEquals("君王II", shadowOf(notice).getContentTitle());
		assertEquals("资源下载完毕,点击开始游戏!", shadowOf(notice).getContentText());
		assertEquals(KingII2X.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
