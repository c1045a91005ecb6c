/*
 * Seek-bar dialog for the sensor speed; as it is made non-cancelable, back dismisses it directly
 * instead of cancelling.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;

/**
 * Description: Sensor Speed Dialog 
 */
final class SensorSpeedDialog extends SeekBarDialog {

	final SettingItemHandler owner;

	SensorSpeedDialog(final SettingItemHandler owner, Context context,
			String title) {
		super(context, title);
		this.owner = owner;
	}
	@Override
	public final void onBackPressed() {
		dismiss();
	}

}
