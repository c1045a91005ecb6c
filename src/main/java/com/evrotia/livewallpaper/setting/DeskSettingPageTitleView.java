/*
 * Shows a settings page header with an optional icon and title from the SettingItem attributes,
 * plus a back area that finishes the hosting Activity. An item_line_height attribute, when
 * present, overrides the height of the divider line under the title.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gau.go.launcher.lwp.core.R;

public class DeskSettingPageTitleView extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	private TextView titleView;
	private LinearLayout backLayout;

	public DeskSettingPageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		Drawable drawable = a
				.getDrawable(R.styleable.SettingItem_item_drawable);
		CharSequence title = a.getText(R.styleable.SettingItem_item_title);
		// -1 marks the attribute as absent, which leaves the layout's own line height in place.
		int lineheight = a.getDimensionPixelSize(
				R.styleable.SettingItem_item_line_height, -1);
		a.recycle();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.desk_setting_page_title_view,
				this);
		ImageView imageView = (ImageView) view.findViewById(R.id.title_image);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
		titleView = (TextView) view.findViewById(R.id.title_name);
		if (title != null) {
			titleView.setText(title);
		}
		if (lineheight != -1) {
			ImageView line = (ImageView) view.findViewById(R.id.line);
			// The cast requires the line's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
			lp.height = lineheight;
		}
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered here; finishing casts the context, so this view must be
		// created with an Activity context.
		switch (v.getId()) {
		case R.id.back_layout:
			((Activity) context).finish();
			break;

		default:
			break;
		}
	}
}
