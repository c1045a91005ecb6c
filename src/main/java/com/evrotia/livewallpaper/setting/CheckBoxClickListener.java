/*
 * Forwards a click on a setting checkbox item: it reads the checkbox state after the click and
 * calls onItemToggled first on the item's single listener, when set, then on each listener in the
 * item's list, passing the same state.
 */
package com.evrotia.livewallpaper.setting;

import android.view.View;

import java.util.ArrayList;

final class CheckBoxClickListener implements View.OnClickListener {
	final DeskSettingItemCheckBoxView view;
	
	CheckBoxClickListener(DeskSettingItemCheckBoxView view) {
		this.view = view;
	}
	
	
    @Override
    public final void onClick(View v) {
	    boolean checked = this.view.checkBox.isChecked();
	    if (this.view.listener != null) {
	        this.view.listener.onItemToggled(this.view, checked);
	    }
	    
	    for (SettingItemListener listener : (ArrayList<SettingItemListener>) this.view.listeners) {
	    	listener.onItemToggled(this.view, checked);
	    }
    }
}
