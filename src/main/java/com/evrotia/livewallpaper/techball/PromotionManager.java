/*
 * Schedules a one-time promotional notification within a fixed time window. schedulePromotion acts
 * only when no marker file exists on external storage and a given package is not installed. Inside
 * the window it registers a receiver for time-tick and date-change broadcasts at once. Before the
 * window it starts a Timer that reaches registerTimeReceiver through PromotionTimerTask and
 * PromotionHandler. The receiver calls showNotification, which writes the marker file first and
 * then posts a notification that opens url in the app store. The manager is a process-wide
 * singleton holding the first Context passed in.
 */
package com.evrotia.livewallpaper.techball;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.gau.go.launcher.lwp.core.R;
import com.gtp.nextlauncher.common.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

public final class PromotionManager {
	/**
	 * Name of the marker file in the external storage root; its presence means the promotion has
	 * been shown.
	 */
	public static final String PROMOTION_FILE_NAME = ".promotion";
	private static PromotionManager instance;
	Handler handler;
	Context context;
	BroadcastReceiver receiver = null;

	/**
	 * Holds each Timer started by schedulePromotion.
	 */
	private ArrayList timers = new ArrayList();
	/**
	 * Replaced by the argument of schedulePromotion when a promotion is scheduled.
	 */
	private String url = "market://details?id=com.gtp.nextlauncher";

	/**
	 * Lazy, synchronized singleton; the context passed on later calls is ignored.
	 */
	public static synchronized PromotionManager getManager(Context context) {
		if (instance == null) {
			instance = new PromotionManager(context);
		}
		return instance;
	}

	/**
	 * A Handler created without a Looper uses the current thread's Looper, so timer-driven
	 * registration runs on the thread that built the manager.
	 */
	private PromotionManager(Context context) {
		this.context = context;
		handler = new PromotionHandler(this);
	}

	/**
	 * Returns false when external storage is not mounted, so the promotion then counts as not
	 * shown.
	 */
	public static boolean isPromotionShown(String name, Context context) {
		boolean result = false;
		if (isExternalStorageMounted()) {
			File file = new File(Environment.getExternalStorageDirectory(), File.separator + name);
			result = file.exists();
		}
		Log.i("YZB", " readPromotionState 是否已经弹出促销 " + context.getPackageName() + result);
		return result;
	}

	/**
	 * One receiver is created and reused. Registration is skipped once the marker file exists.
	 */
	final void registerTimeReceiver() {
		if (null == receiver) {
			receiver = new PromotionReceiver(this);
		}
		if (!isPromotionShown(PROMOTION_FILE_NAME, context)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Returns true when storage is not mounted or the file already exists; it returns false only
	 * when creating the file fails or throws.
	 */
	private static boolean markPromotionShown(String name, Context context) {

		boolean result = true;
		if (isExternalStorageMounted()) {
			File file = new File(Environment.getExternalStorageDirectory(), File.separator + name);
			if (!file.exists()) {
				try {
					file.getParentFile().mkdirs();
					result = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		Log.i("YZB", "savePromotionState 保存弹出促销标志 + " + context.getPackageName() + result);
		return result;
	}

	private static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	final protected void showNotification() {
		Log.i("YZB", "国庆促销弹通知栏广告");
		// The marker is written before the notification is built, so the promotion counts as shown
		// even if posting fails later.
		markPromotionShown(PROMOTION_FILE_NAME, context);

		Resources r = context.getResources();
		String url = this.url;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(R.drawable.icon_sale,
				r.getString(R.string.national_day_promotion_title), System.currentTimeMillis());
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.trial_notification);
		views.setImageViewResource(R.id.trial_notification_icon, R.drawable.icon_sale);
		views.setTextViewText(R.id.trial_notification_title,
				r.getString(R.string.national_day_promotion_title));
		views.setTextViewText(R.id.trial_notification_content,
				r.getString(R.string.national_day_promotion_content));
		notification.contentView = views;
		notification.contentIntent = pendingIntent;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, and DEFAULT_SOUND plays the
		// default sound.
		notification.when = 0;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		nm.notify(3, notification);
	}

	/**
	 * If the current time is before the start, a Timer fires after startTime - currentTime
	 * milliseconds. Between the start and the end, the receiver is registered at once. After the
	 * end, nothing is scheduled.
	 */
	public final void schedulePromotion(String url) {
		if (!isPromotionShown(PROMOTION_FILE_NAME, context)
				&& !AppUtils.isAppInstalled(context, "com.gtp.nextlauncher")) {// 判断是否已安装该应用
			this.url = url;
			Log.i("YZB", "没有显示过促销");
			Calendar endCalendar = Calendar.getInstance();
			// Both window bounds are computed in the GMT-5 time zone.
			endCalendar.setTimeZone(TimeZone.getTimeZone("GMT-5"));
			endCalendar.set(2013, 11, 17, 20, 0);// 0表示1月份
			long endTime = endCalendar.getTimeInMillis();

			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTimeZone(TimeZone.getTimeZone("GMT-5"));
			startCalendar.set(2013, 11, 13, 20, 0);
			long startTime = startCalendar.getTimeInMillis();

			long currentTime = System.currentTimeMillis();
			boolean schedule = false;

			if (currentTime <= endTime) {
				if (currentTime > startTime) {
					schedule = true;
				} else if (currentTime < startTime) {
					Timer timer = new Timer();
					timer.schedule(new PromotionTimerTask(this), startTime - currentTime);
					timers.add(timer);
				}
			}
			if (schedule) {
				registerTimeReceiver();
			}
		}

	}
}
