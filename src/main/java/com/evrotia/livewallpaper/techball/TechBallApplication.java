/*
 * At process start, the application stores itself for getInstance and records the display density
 * in ScreenConfig. It then starts crash reporting, initialises the imported SDK with the
 * application context, and asks the PromotionManager singleton to schedule its promotion with a
 * store link.
 */
package com.evrotia.livewallpaper.techball;

import android.app.Application;
import android.util.Log;

import com.evrotia.livewallpaper.setting.ScreenConfig;
import com.gau.go.gostaticsdk.GoStaticSdk;
import com.evrotia.core.util.CrashReport;

public class TechBallApplication extends Application {
	private static TechBallApplication instance;

	public static TechBallApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this assignment has run.
		instance = this;
		ScreenConfig.density = getResources().getDisplayMetrics().density;
		Log.i("cycle","启动CrashReport");
		new CrashReport().start(this);
		GoStaticSdk.init(this.getApplicationContext());
		PromotionManager.getManager(this.getApplicationContext()).schedulePromotion(
				"market://details?id=com.gtp.nextlauncher&referrer=utm_source%3Dnextcore%26utm_medium%3DHyperlink%26utm_campaign%3D1stanniversary");
	}
}
