/*
 * Runs GoDownloadService against an HttpServer on the loopback address. A latch holds back the
 * response so the ongoing notification can be seen first. The test polls the main looper until the
 * service stops itself, then reads notification 1 for the written file, the install intent, or the
 * failure text. It also calls NotificationHandler directly under several locales to check its
 * wording.
 */
package com.evrotia.livewallpaper.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.evrotia.livewallpaper.TestApp;
import com.evrotia.livewallpaper.down.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download service as DownloadUtil.startDownload starts it, against a server on this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * 100 000 bytes, well over the service's 8192-byte buffer, so the copy takes several reads.
	 * setUp fills them with (i * 31) cast to byte, which makes misplaced bytes show up in the
	 * comparison.
	 */
	private static final byte[] APK = new byte[100_000];
	private Application app;
	private HttpServer server;
	private NotificationManager notifications;
	/**
	 * The handler waits here, for up to 10 s, so the in-progress notification can be checked
	 * before any body is sent.
	 */
	private final CountDownLatch serve = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 31);
		}
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path has a handler, so any other path, such as /missing.apk, gets the server's
		// 404 and the service reports failure.
		server.createContext("/launcher.apk", exchange -> {
			try {
				serve.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			exchange.sendResponseHeaders(200, APK.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(APK);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Starts the service as the app does. */
	private GoDownloadService start(String url) {
		DownloadUtil.startDownload(app, url);
		// DownloadUtil records the service intent instead of starting it. That intent is then run
		// through create and onStartCommand with start id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1).get();
	}

	/** Waits for the download's last notification. */
	private void finish(GoDownloadService service) throws Exception {
		// Polls for up to 400 × 25 ms, idling the looper each time so that the worker's message
		// reaches NotificationHandler, which stops the service.
		for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(25);
			TestApp.idle();
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private Notification notification() {
		// Each service instance numbers its notifications from 1, so id 1 is the download started
		// in each test.
		return shadowOf(notifications).getNotification(1);
	}

	private String text() {
		return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void aDownloadWritesTheServedFileAndOffersToInstallIt() throws Exception {
		GoDownloadService service = start(url("/launcher.apk"));
		// setProgress(0, 0, true) in onStartCommand marks the progress as indeterminate.
		assertTrue("a notification shows while it downloads",
				notification().extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
		serve.countDown();
		finish(service);
		// The file is named after the downloadFileName extra plus .apk, under the download
		// directory on external storage.
		File apk = new File(android.os.Environment.getExternalStorageDirectory(),
				"NextLauncher_Data/download/GO Launcher EX.apk");
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertEquals("GO Launcher EX", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Completed,click here to install", text());
		// The content intent of the finished notification opens the file as an APK package.
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aMissingFileOrARefusedConnectionGivesTheFailureNotification() throws Exception {
		finish(start(url("/missing.apk")));
		assertEquals("Fail", text());

		int closedPort;
		// Binds a free loopback port and closes it again, so that a connection to it is expected
		// to be refused.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		// Both downloads use notification id 1, so clearing it ensures the text read next comes
		// from the second run.
		notifications.cancelAll();
		finish(start("http://127.0.0.1:" + closedPort + "/launcher.apk"));
		assertEquals("Fail", text());
	}

	/**
	 * what 0 is a finished download and 1 a failed one, the same codes the worker thread sends.
	 * The file is never read here.
	 */
	private String handled(GoDownloadService service, int what, Locale locale) {
		Locale.setDefault(locale);
		DownloadTask task = new DownloadTask();
		task.apkFile = new File("x.apk");
		task.notificationId = 1;
		task.title = "t";
		new NotificationHandler(service).handleMessage(Message.obtain(null, what, task));
		return text();
	}

	@Test
	public void theNotificationSpeaksChineseKoreanOrEnglish() throws Exception {
		GoDownloadService service = Robolectric.buildService(GoDownloadService.class).create().get();
		Locale locale = Locale.getDefault();
		try {
			assertEquals("下载完成,点击此处进行安装!", handled(service, 0, Locale.CHINA));
			assertEquals("下载失败!", handled(service, 1, Locale.CHINA));
			assertEquals("다운 완료. 여기를 클릭하여 설치를 진행합니다.", handled(service, 0, Locale.KOREA));
			assertEquals("다운 실패", handled(service, 1, Locale.KOREA));
			// A locale other than Chinese or Korean gets the English text.
			assertEquals("Fail", handled(service, 1, Locale.FRANCE));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
