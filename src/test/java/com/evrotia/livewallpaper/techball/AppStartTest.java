/*
 * Covers the application start and the promotion that PromotionManager posts as a notification
 * when a time tick arrives. The setup mounts external storage because the promotion writes a
 * marker file there, and that file is what stops the promotion showing a second time. The first
 * test expects scheduling to do nothing outside the promotion's window. The second test registers
 * the time receiver directly to force the path that a tick drives.
 */
package com.evrotia.livewallpaper.techball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.core.util.CrashReport;
import com.evrotia.livewallpaper.TestApp;
import com.gau.go.launcher.lwp.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The app start and the dated promotion, which stays closed outside 13 to 17 December 2013.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private Application app;
	private PromotionManager manager;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
		// The promotion's marker file lives under external storage, which is set to mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		manager = PromotionManager.getManager(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Counts the receivers registered for ACTION_TIME_TICK, to tell whether the manager's receiver
	 * is in place.
	 */
	private int tickReceivers() {
		return shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size();
	}

	@Test
	public void startInstallsTheCrashReportAndSchedulesNoPromotionOutsideItsWindow() {
		// Creating the application must have set its static instance and installed CrashReport as
		// the default handler for uncaught exceptions.
		assertSame(app, TechBallApplication.getInstance());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReport);

		// Outside the promotion window, no receiver is kept, nothing listens for ticks and nothing
		// is posted.
		manager.schedulePromotion("market://details?id=com.gtp.nextlauncher");
		assertNull(manager.receiver);
		assertEquals(0, tickReceivers());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void theTimeReceiverPostsThePromotionOnceAndUnregistersItself() {
		// registerTimeReceiver adds the tick receiver directly, without the window check that
		// stopped schedulePromotion above.
		manager.registerTimeReceiver();
		assertEquals(1, tickReceivers());

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		TestApp.idle();
		// One tick posts notification id 3, with the promotion title as its ticker and the content
		// text in its custom view, which is inflated here so it can be read. The same tick writes
		// the marker file and unregisters the receiver.
		Notification notification = shadowOf(notifications).getNotification(3);
		assertEquals(app.getString(R.string.national_day_promotion_title), notification.tickerText.toString());
		View view = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.national_day_promotion_content),
				((TextView) view.findViewById(R.id.trial_notification_content)).getText().toString());
		assertTrue(new File(Environment.getExternalStorageDirectory(), PromotionManager.PROMOTION_FILE_NAME).exists());
		assertEquals(0, tickReceivers());

		// After the notification is cancelled and the receiver registered again, the second tick
		// finds the marker file and posts nothing.
		notifications.cancelAll();
		manager.registerTimeReceiver();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		TestApp.idle();
		assertEquals("the marker file keeps it from showing again", 0, shadowOf(notifications).size());
	}
}
