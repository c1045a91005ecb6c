/*
 * Turns download results posted as messages into user notifications on the handler's thread, then
 * stops the owning service. Each message carries a DownloadTask in obj. When what is 0, it posts a
 * completion notification; tapping it opens the downloaded APK in the package installer. When what
 * is 1, it posts a failure notification that reuses the task's own pending intent. Both replace
 * any notification under the task's id, and the text is picked from the default locale's language.
 */
package com.evrotia.livewallpaper.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.gau.go.launcher.lwp.core.R;

import java.util.Locale;

final class NotificationHandler extends Handler
{
	final GoDownloadService service;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
	 * built on a thread that has one.
	 */
	NotificationHandler(GoDownloadService service)
	{
		super();
		this.service = service;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		PendingIntent contentIntent;
		Notification notification;
		Intent intent;
		String contentText = "";
		super.handleMessage(msg);
		// A message without a task is ignored entirely, including the stopSelf call below.
		DownloadTask task = (DownloadTask) msg.obj;
		if (task != null)
		{
			// Only the language code is compared, so both zh_TW and zh_CN get the Chinese text;
			// any other language falls back to English.
			String language = Locale.getDefault().getLanguage();
			switch (msg.what)
			{	case 0:
					if (language.equals("zh"))
					{
						contentText = "下载完成,点击此处进行安装!";
					}
					else if (language.equals("ko"))
					{
						contentText = "다운 완료. 여기를 클릭하여 설치를 진행합니다.";
					}
					else
					{
						contentText = "Completed,click here to install";
					}
					
					intent = new Intent();
					// A new task, because the installer activity is started from a service context,
					// not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(task.apkFile), "application/vnd.android.package-archive");
					
					contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, intent, 0);
					this.service.notificationManager.cancel(task.notificationId);
					notification = new Notification.Builder(this.service)
							.setSmallIcon(R.drawable.icon).setTicker("").setWhen(System.currentTimeMillis())
							.setContentTitle(task.title).setContentText(contentText)
							.setContentIntent(contentIntent).build();
					// Tapping the notification dismisses it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					this.service.notificationManager.notify(task.notificationId, notification);
					break;
				case 1:
					if (language.equals("zh"))
					{
						contentText = "下载失败!";
					}
					else if (language.equals("ko"))
					{
						contentText = "다운 실패";
					}
					else
					{
						contentText = "Fail";
					}
					
					this.service.notificationManager.cancel(task.notificationId);
					notification = new Notification.Builder(this.service)
							.setSmallIcon(R.drawable.icon).setTicker("").setWhen(System.currentTimeMillis())
							.setContentTitle(task.title).setContentText(contentText)
							.setContentIntent(task.pendingIntent).build();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					this.service.notificationManager.notify(task.notificationId, notification);
					break;
				default:
					break;
			}
			
			this.service.stopSelf();
		}
	}
}
