/*
 * Starts the download activity in Robolectric and checks how it behaves. The showcase pager
 * advances on the looper's clock, and a touch holds it. A known launcher package sends the
 * activity to the settings. The SIM state, the operator and the locale decide whether the button
 * opens the market or starts the download service.
 */
package com.evrotia.livewallpaper.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrotia.livewallpaper.TestApp;
import com.evrotia.livewallpaper.download.GoDownloadService;
import com.evrotia.livewallpaper.setting.WallpaperSettingActivity;
import com.gau.go.launcher.lwp.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

/**
 * The download screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Reset first, so singletons from an earlier test do not carry its package manager or
		// preferences.
		app = TestApp.fresh();
	}

	private DownLoadActivity start() {
		return Robolectric.buildActivity(DownLoadActivity.class).setup().get();
	}

	/** The dot that shows selected, -1 if none or several. */
	private static int selectedDot(DownLoadActivity activity) {
		// The dots are the children of the first child of the indicator container.
		ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_container)).getChildAt(0);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			BitmapDrawable dot = (BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable();
			// A dot counts as selected when the pixel at (6, 6) of its bitmap is white.
			if (dot.getBitmap().getPixel(6, 6) == Color.WHITE) {
				// A second white dot gives -2, so only a single selected dot matches any index
				// asserted here.
				selected = selected == -1 ? i : -2;
			}
		}
		return selected;
	}

	private static void idleFor(int seconds) {
		// Moves the paused main looper's clock by that many seconds and runs every task that falls
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Draws the pager's scroll to its end, as a frame would, and lets its settle message arrive. */
	private static void settle(SnapLayout pager) throws InterruptedException {
		idleFor(1);
		pager.computeScroll();
		// This pause is in wall-clock time, which idleFor does not move.
		Thread.sleep(1500);
		TestApp.idle();
	}

	@Test
	public void theShowcasePagesByItselfAndATouchPausesIt() throws Exception {
		DownLoadActivity activity = start();
		SnapLayout pager = (SnapLayout) activity.findViewById(R.id.download_show_image);
		assertEquals(3, pager.getChildCount());
		assertEquals(3, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_container)).getChildAt(0))
				.getChildCount());
		assertEquals(0, selectedDot(activity));

		// Two seconds on the looper clock are enough for the automatic pager to select page 1.
		idleFor(2);
		assertEquals(1, selectedDot(activity));
		settle(pager);
		idleFor(2);
		assertEquals(2, selectedDot(activity));
		settle(pager);
		idleFor(2);
		// Paging on from page 2 wraps to page 0, as snapToScreen sends an index past the last
		// child back to the first.
		assertEquals("after the last page, the first", 0, selectedDot(activity));
		settle(pager);

		long down = SystemClock.uptimeMillis();
		// ACTION_DOWN reaches the ScrollListener as pause, so the next four seconds leave page 0
		// selected.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		idleFor(4);
		assertEquals(0, selectedDot(activity));
		// ACTION_UP resumes the paging, and within two seconds page 1 is selected.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		idleFor(2);
		assertEquals(1, selectedDot(activity));
	}

	@Test
	public void withTheLauncherInstalledItOpensTheSettings() {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.gau.go.launcherex";
		// With this package installed, the activity starts the settings screen and finishes at
		// once.
		shadowOf(app.getPackageManager()).installPackage(launcher);
		DownLoadActivity activity = start();
		assertEquals(WallpaperSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void sim(int state, String operator) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(state);
		shadowOf(telephony).setSimOperator(operator);
	}

	private Intent clickDownload() {
		DownLoadActivity activity = start();
		activity.findViewById(R.id.download_button).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		// A direct download shows up as a started service, and the market as a started activity.
		return service != null ? service : shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theButtonOpensTheMarketAbroadAndDownloadsDirectlyInChinaOrWithoutAMarket() {
		sim(TelephonyManager.SIM_STATE_READY, "310260");
		Intent market = clickDownload();
		// The intent is aimed at the market package with a details URI.
		assertEquals("com.android.vending", market.getPackage());
		assertTrue(market.getDataString().startsWith("market://details?id=com.gau.go.launcherex"));

		// With a ready SIM and this operator, the button starts the download service instead.
		sim(TelephonyManager.SIM_STATE_READY, "46000");
		Intent download = clickDownload();
		assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("https://downloads.example/dynamic/launcher_wallpaper.apk", download.getStringExtra("downloadUrl"));

		sim(TelephonyManager.SIM_STATE_READY, "310260");
		// From here on, startActivity throws when no activity resolves the intent. The market
		// intent then fails and the button falls back to the direct download with the same URL.
		shadowOf(app).checkActivities(true);
		Intent noMarket = clickDownload();
		assertEquals(GoDownloadService.class.getName(), noMarket.getComponent().getClassName());
		assertEquals(download.getStringExtra("downloadUrl"), noMarket.getStringExtra("downloadUrl"));
	}

	@Test
	public void withoutAReadySimTheLocaleDecidesAndAShortOperatorIsNotChinese() {
		Locale locale = Locale.getDefault();
		try {
			// With the SIM absent, the operator is not consulted and the default locale alone
			// decides.
			sim(TelephonyManager.SIM_STATE_ABSENT, "46000");
			Locale.setDefault(Locale.CHINA);
			assertTrue(clickDownload().hasExtra("downloadUrl"));
			Locale.setDefault(Locale.US);
			assertTrue(clickDownload().getDataString().startsWith("market://"));

			Locale.setDefault(Locale.CHINA);
			// Under the China locale, a ready SIM with a two-digit operator still leads to the
			// market.
			sim(TelephonyManager.SIM_STATE_READY, "46");
			assertTrue(clickDownload().getDataString().startsWith("market://"));
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assert fails.
			Locale.setDefault(locale);
		}
	}
}
