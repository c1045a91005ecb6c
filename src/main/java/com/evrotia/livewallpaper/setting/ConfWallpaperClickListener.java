/*
 * Opens the store page for the app whose package name is the clicked view's tag, using the
 * configuration activity's application context; the tag must be a String.
 */
package com.evrotia.livewallpaper.setting;

import android.view.View;

/**
 * Description: Wallpaper click
 */
final class ConfWallpaperClickListener implements View.OnClickListener {

	final SettingConfWallpaperActivity activity;

	ConfWallpaperClickListener(SettingConfWallpaperActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onClick(View v) {
		final String pkgname = (String) v.getTag();
		SettingConfWallpaperActivity.openAppInStore(activity.getApplicationContext(), pkgname);
	}
}
