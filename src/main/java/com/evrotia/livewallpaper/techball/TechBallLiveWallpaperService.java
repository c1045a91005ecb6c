/*
 * Live wallpaper service that builds the libGDX application. onCreateApplication creates a
 * TechBallWallpaper with touch events and the accelerometer enabled, keeps it in a static field
 * for getGame, and initialises the backend with it. It then launches the ad flow only if AdState
 * reports it has not been launched. onDestroy disposes the wallpaper.
 */
package com.evrotia.livewallpaper.techball;

import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.gtp.nextlauncher.livepaper.ad.AdLauncher;
import com.gtp.nextlauncher.livepaper.ad.AdState;

public class TechBallLiveWallpaperService extends AndroidLiveWallpaperService {
	public static long startTime = 0;
	private static TechBallWallpaper game = null;

	public static TechBallWallpaper getGame() {
		return game;
	}

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		Log.i("cycle", "onCreateApplication.......");
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.getTouchEventsForLiveWallpaper = true;
		cfg.useAccelerometer = true;
		game = new TechBallWallpaper(getApplicationContext());
		initialize(game, cfg);

		boolean isLaunched = new AdState(this.getApplicationContext()).isLaunched();
		if (!isLaunched)
			new AdLauncher(this.getApplicationContext()).launch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getGame returns null until onCreateApplication has run, hence the check before
		// disposing.
		if (game != null)
			game.dispose();
	}
}
