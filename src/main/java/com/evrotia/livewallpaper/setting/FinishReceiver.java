/*
 * Closes the owning settings activity on any broadcast it receives; the intent's action and extras
 * are not checked.
 */
package com.evrotia.livewallpaper.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Description: FinishReceiver
 */
final class FinishReceiver extends BroadcastReceiver {

	final WallpaperSettingActivity activity;

	FinishReceiver(WallpaperSettingActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
