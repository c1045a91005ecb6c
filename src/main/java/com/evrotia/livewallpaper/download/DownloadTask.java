package com.evrotia.livewallpaper.download;

import android.app.PendingIntent;

import java.io.File;

/**
 * One download: the file it writes, the notification it shows under, and that notification's
 * title and tap intent.
 */
final class DownloadTask {
	File apkFile;
	int notificationId;
	String title;
	PendingIntent pendingIntent;
}
