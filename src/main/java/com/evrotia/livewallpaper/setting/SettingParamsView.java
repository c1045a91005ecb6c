/*
 * Settings panel that waits until its XML children are inflated. It then wires a single
 * SettingItemHandler to the sensor checkbox and the three clickable items, and fills their initial
 * state from PrefsHelper.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gau.go.launcher.lwp.core.R;

/**
 * 设置项
 *
 */
public class SettingParamsView extends FrameLayout {
	private Context context;
	private DeskSettingItemCheckBoxView sensorCheckBox;
	private DeskSettingItemBaseView sensitiveItem;
	private DeskSettingItemBaseView autoRunSpeedItem;
	private DeskSettingItemBaseView ballColorItem;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public SettingParamsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Kept for building the handler in onFinishInflate.
		this.context = context;
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public SettingParamsView(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		SettingItemHandler handler = new SettingItemHandler(context);
		// The inflated layout must contain these ids with these view types, otherwise the casts or
		// the calls below fail.
		sensorCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_sensor_id);
		sensitiveItem = (DeskSettingItemBaseView) findViewById(R.id.setting_sensor_sensitive_id);
		autoRunSpeedItem = (DeskSettingItemBaseView) findViewById(R.id.setting_ball_auto_run_speed_id);
		ballColorItem = (DeskSettingItemBaseView) findViewById(R.id.setting_ball_color_id);
		// The handler receives references to the checkbox and both speed items, while the color
		// item is only registered for clicks.
		handler.setSensorCheckBox(sensorCheckBox);
		handler.setSensorSpeedItem(sensitiveItem);
		handler.setAutoRunSpeedItem(autoRunSpeedItem);
		sensorCheckBox.addListener(handler);
		sensitiveItem.setOnClickListener(handler);
		autoRunSpeedItem.setOnClickListener(handler);
		ballColorItem.setOnClickListener(handler);

		PrefsHelper prefs = PrefsHelper.getInstance();

		
		String speedTitle = getContext().getResources().getString(R.string.cur_value);

		boolean sensorEnabled = prefs.getBoolean("sensor");
		// Each summary reads as the cur_value text, a space and the stored value, falling back to
		// "5" and "3" when the keys are absent.
		String autoRunSpeed = new StringBuilder(speedTitle).append(" ")
				.append(prefs.getString("ball_auto_run_speed", "5"))
				.toString();
		String speed = new StringBuilder(speedTitle).append(" ")
				.append(prefs.getString("sensor_speed", "3"))
				.toString();

		sensorCheckBox.setChecked(sensorEnabled);

		sensitiveItem.setSummary(speed);
		autoRunSpeedItem.setSummary(autoRunSpeed);
		
	}

}
