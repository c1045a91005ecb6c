package com.evrotia.livewallpaper.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.gau.go.launcher.lwp.core.R;

import java.util.Locale;

/**
 * Posts completed or failed download notifications for a DownloadTask carried in msg.obj; a null
 * obj is ignored and leaves the service running.
 */
final class NotificationHandler extends Handler
{
	final GoDownloadService service;
	
	private NotificationHandler(GoDownloadService service)
	{
		super();
		this.service = service;
	}
	
	NotificationHandler(GoDownloadService service, byte unused)
	{
		this(service);
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		PendingIntent contentIntent;
		Notification trivialDownloadTask;
		Intent intent;
		String valContentText = "";
		super.handleMessage(msg);
		DownloadTask trivialDownloadTask2 = (DownloadTask) msg.obj;
		if (trivialDownloadTask2 != null)
		{
			String valDefaultLanguage = Locale.getDefault().getLanguage();
			// what 0 means completed and 1 means failed; any other value posts nothing but still
			// stops the service below.
			switch (msg.what)
			{	case 0:
					if (valDefaultLanguage.equals("zh"))
					{
						valContentText = "下载完成,点击此处进行安装!";
					}
					else if (valDefaultLanguage.equals("ko"))
					{
						valContentText = "다운 완료. 여기를 클릭하여 설치를 진행합니다.";
					}
					else
					{
						valContentText = "Completed,click here to install";
					}
					
					intent = new Intent();
					// 268435456 is FLAG_ACTIVITY_NEW_TASK, needed because the installer activity
					// is started from a service context, not an activity.
					intent.addFlags(268435456);
					intent.setAction("android.intent.action.VIEW");
					intent.setDataAndType(Uri.fromFile(trivialDownloadTask2.apkFile), "application/vnd.android.package-archive");
					
					contentIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, intent, 0);
					// The old notification under the same id is cancelled before the replacement
					// is posted, so only one entry per task shows.
					this.service.notificationManager.cancel(trivialDownloadTask2.notificationId);
					trivialDownloadTask = new Notification.Builder(this.service)
							.setSmallIcon(R.drawable.icon).setTicker("").setWhen(System.currentTimeMillis())
							.setContentTitle(trivialDownloadTask2.title).setContentText(valContentText)
							.setContentIntent(contentIntent).build();
					// 16 is FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
					trivialDownloadTask.flags |= 16;
					this.service.notificationManager.notify(trivialDownloadTask2.notificationId, trivialDownloadTask);
					break;
				case 1:
					if (valDefaultLanguage.equals("zh"))
					{
						valContentText = "下载失败!";
					}
					else if (valDefaultLanguage.equals("ko"))
					{
						valContentText = "다운 실패";
					}
					else
					{
						valContentText = "Fail";
					}
					
					this.service.notificationManager.cancel(trivialDownloadTask2.notificationId);
					trivialDownloadTask = new Notification.Builder(this.service)
							.setSmallIcon(R.drawable.icon).setTicker("").setWhen(System.currentTimeMillis())
							.setContentTitle(trivialDownloadTask2.title).setContentText(valContentText)
							.setContentIntent(trivialDownloadTask2.pendingIntent).build();
					trivialDownloadTask.flags |= 16;
					this.service.notificationManager.notify(trivialDownloadTask2.notificationId, trivialDownloadTask);
					break;
				default:
					break;
			}
			
			// The service stops after any non-null message, including unknown what values.
			this.service.stopSelf();
		}
	}
}
