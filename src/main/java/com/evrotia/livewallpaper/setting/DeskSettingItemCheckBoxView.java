/*
 * Extends the settings row with a CheckBox added to the inflated checkbox_layout, turning the row
 * into a toggle. A click on the row or on the box goes through onClick, which flips the box and
 * then tells the listener field, if one is set, followed by each listener added through
 * addListener, in insertion order.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.gau.go.launcher.lwp.core.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeskSettingItemCheckBoxView extends DeskSettingItemBaseView {
	private Context context;
	private Boolean checked;
	CheckBox checkBox;
	/**
	 * Each listener is held once; addListener skips one that is already present.
	 */
	ArrayList listeners = new ArrayList();
	SettingItemListener listener;

	public DeskSettingItemCheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		checked = a.getBoolean(R.styleable.SettingItem_item_checked, false);
		a.recycle();
		int checkboxWidth = (int) context.getResources().getDimension(R.dimen.desk_setting_checkbox_width);
		int padding = (int) context.getResources().getDimension(R.dimen.desk_setting_checkbox_padding_right);
		LayoutParams checkBoxParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
		// Right padding of 20 raw pixels, not scaled by density.
		checkboxLayout.setPadding(0, 0, 20, 0);
		// checkBox
		checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.desk_setting_checkbox);
		checkboxLayout.addView(checkBox,checkBoxParams);
		setOnClickListener(this);
		if (checkBox != null) {
			// Routes a click on the box itself through the row's onClick, so both paths toggle
			// once and notify alike; the box has already toggled itself, so that is undone first.
			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkBox.toggle();
					DeskSettingItemCheckBoxView.this.onClick(
							DeskSettingItemCheckBoxView.this);
				}
			});
		}
	}

	public final void addListener(SettingItemListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Sets the box without going through onClick, so no listener hears of the change.
	 */
	public final void setChecked(boolean newCheckStatus) {
		checkBox.setChecked(newCheckStatus);
	}
	@Override
	public void onClick(View v) {
		// Reads the box's state before flipping it, so listeners receive the new state.
		boolean newValue = !checkBox.isChecked();
		checkBox.setChecked(newValue);
		if (listener != null) {
			listener.onItemToggled(this, newValue);
		}
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			SettingItemListener element = (SettingItemListener) iterator.next();
			element.onItemToggled(this, newValue);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkBox.setEnabled(enabled);
	}

}
