package com.evrotia.livewallpaper.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.gau.go.launcher.lwp.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the intent's downloadUrl to a file named after downloadFileName on a worker thread,
 * with a notification while it runs; NotificationHandler then posts the done or failed
 * notification and stops the service.
 */
public class GoDownloadService extends Service {
	private static final String DOWNLOAD_DIR = "NextLauncher_Data/download/";

	NotificationManager notificationManager;
	private NotificationHandler handler;
	private int nextNotificationId = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		handler = new NotificationHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("downloadUrl");
		final DownloadTask task = new DownloadTask();
		task.title = intent.getStringExtra("downloadFileName");
		task.apkFile = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR + task.title + ".apk");
		task.notificationId = nextNotificationId++;
		// Tapping the failure notification starts the same download again.
		task.pendingIntent = PendingIntent.getService(this, task.notificationId, intent, 0);
		notificationManager.notify(task.notificationId, new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon).setContentTitle(task.title).setContentText(url)
				.setProgress(0, 0, true).setOngoing(true).build());
		new Thread("download " + task.title) {
			@Override
			public void run() {
				handler.obtainMessage(download(url, task.apkFile) ? 0 : 1, task).sendToTarget();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * Writes what url serves to file; false when the server answers other than 200 or the
	 * connection fails.
	 */
	private static boolean download(String url, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
