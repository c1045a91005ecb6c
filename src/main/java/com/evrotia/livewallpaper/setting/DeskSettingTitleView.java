/*
 * Shows a section heading whose text and size come from the SettingItem attributes, with the size
 * defaulting to desk_setting_title_text_default_size.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gau.go.launcher.lwp.core.R;

public class DeskSettingTitleView extends RelativeLayout {
	private TextView titleView;

	public DeskSettingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		CharSequence title = a.getText(R.styleable.SettingItem_item_title);
		// getDimension returns pixels, which pass through ScreenConfig.pxToDp before setTextSize,
		// which reads its argument as sp.
		float textSize = a.getDimension(R.styleable.SettingItem_item_title_size,
				context.getResources().getDimension(
						R.dimen.desk_setting_title_text_default_size));
		a.recycle();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.desk_setting_title_view, this);
		titleView = (TextView) view.findViewById(R.id.title_name);
		titleView.setText(title);
		titleView.setTextSize(ScreenConfig.pxToDp(textSize));
	}
}
