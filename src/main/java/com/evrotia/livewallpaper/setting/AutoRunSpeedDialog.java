/*
 * Seek-bar dialog for the auto-run speed; since it is made non-cancelable, back dismisses it
 * explicitly through the owner's autoRunDialog field, which holds this instance.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;

/**
 * Description: Auto Run Speed Dialog
 */
final class AutoRunSpeedDialog extends SeekBarDialog {

	final SettingItemHandler owner;

	AutoRunSpeedDialog(final SettingItemHandler owner, Context context,
			String title) {
		super(context, title);
		this.owner = owner;
	}
	@Override
	public final void onBackPressed() {
		owner.autoRunDialog.dismiss();
	}

}
