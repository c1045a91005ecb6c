/*
 * Starts the wallpaper setup activity under Robolectric and checks where each of its buttons
 * leads, reading the started intents from the shadow activity or the shadow application. What the
 * store buttons do depends on whether a package named com.android.vending is installed in the
 * shadow package manager. The offline case depends on the shadow connectivity manager having no
 * active network.
 */
package com.evrotia.livewallpaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.evrotia.livewallpaper.TestApp;
import com.gau.go.launcher.lwp.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallpaper setup screen as its activity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {
	private Application app;
	private SettingConfWallpaperActivity activity;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
		activity = Robolectric.buildActivity(SettingConfWallpaperActivity.class).setup().get();
	}

	/**
	 * Registering a package with the store's name in the shadow package manager is all these tests
	 * do to make the store present.
	 */
	private void installPlayStore() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
	}

	@Test
	public void openStartsThePreviewAndFinishes() {
		// performClick skips touch dispatch and runs the click listener directly.
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(app, "com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService"),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openFallsBackToTheChooserWithoutAPreview() {
		// checkActivities(true) makes the shadow application refuse to start an intent that no
		// activity resolves, so the preview intent fails and the activity must fall back. The
		// chooser activity is registered with a filter for the chooser action plus the default
		// category, which implicit starts need.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Chooser"));
		IntentFilter chooser = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		chooser.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("android", "Chooser"), chooser);
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingOpensTheSettingsScreen() {
		// The settings button opens the settings activity by its explicit class name.
		activity.findViewById(R.id.sett_conf_setting_id).performClick();
		assertEquals(WallpaperSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getMoreSearchesThePlayStoreOrAsksToInstallIt() {
		// With no store package installed yet, the activity shows a toast asking to install it and
		// starts nothing.
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		assertEquals(app.getString(R.string.install_google_play), ShadowToast.getTextOfLatestToast());

		installPlayStore();
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		// Once the store is installed, the search intent is addressed to the store package and
		// carries a web search address as its data.
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.vending", search.getPackage());
		assertEquals("https://play.google.com/store/search?q=com.gtp.nextlauncher.liverpaper",
				search.getDataString());
	}

	@Test
	public void eachRecommendedAppOpensItsStorePageAndOfflineAToastSaysSo() {
		installPlayStore();
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.sett_conf_more_ly_id);
		String[] packages = app.getResources().getStringArray(R.array.app_pkg_name);
		// The recommended row has one child for each package name in the app_pkg_name array, in
		// the same order.
		assertEquals(packages.length, row.getChildCount());
		for (int i = 0; i < packages.length; i++) {
			row.getChildAt(i).findViewById(R.id.clickLayout).performClick();
			// These intents are started through the application context, so they are read from the
			// application's shadow, not the activity's.
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals("market://details?id=" + packages[i], page.getDataString());
			assertEquals("com.android.vending", page.getPackage());
		}

		// With no active network, a click shows the network toast instead of opening a store page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row.getChildAt(0).findViewById(R.id.clickLayout).performClick();
		assertEquals(app.getString(R.string.networkunavailible), ShadowToast.getTextOfLatestToast());
	}
}
