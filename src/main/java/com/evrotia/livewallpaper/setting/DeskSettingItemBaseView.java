/*
 * Builds one settings row from a layout, filling its icon, title and summary from the SettingItem
 * attributes and optionally hiding the bottom divider. Clicking the row starts clickIntent when
 * one is set. setEnabled recolours the title to show the disabled state, and subclasses reach the
 * inflated content through itemView.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gau.go.launcher.lwp.core.R;

public class DeskSettingItemBaseView extends RelativeLayout implements
		View.OnClickListener {
	private TextView titleView;
	private TextView summaryView;
	private ImageView bottomLine;
	private Intent clickIntent;
	private Context context;

	public DeskSettingItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		Drawable drawable = a.getDrawable(R.styleable.SettingItem_item_drawable);
		CharSequence title = a.getText(R.styleable.SettingItem_item_title);
		// Colours that the attributes do not give fall back to the desk_setting_item_* colour
		// resources.
		int titColor = a.getColor(R.styleable.SettingItem_item_title_color,getResources().getColor(R.color.desk_setting_item_title_color));
		CharSequence summary = a.getText(R.styleable.SettingItem_item_summary);
		int sumColor = a.getColor(R.styleable.SettingItem_item_summary_color,context.getResources().getColor(R.color.desk_setting_item_summary_color));
		boolean hideBottomLine = a.getBoolean(R.styleable.SettingItem_item_hide_bottom_line, false);
		a.recycle();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, inflate attaches the layout's children to this row and returns this,
		// so itemView is the row itself and the background set below applies to the whole row.
		itemView = inflater.inflate(R.layout.desk_setting_item_base_view, this);
		itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.change_icon_tab_selector));
		ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
		imageView.setImageDrawable(drawable);
		
		titleView = (TextView) itemView.findViewById(R.id.title);
		if (title != null) {
			titleView.setText(title);
		}
		// Sizes are in sp and override any size the layout sets, because they are applied after
		// inflation.
		titleView.setTextSize(17);
		titleView.setTextColor(titColor);
		summaryView = (TextView) itemView.findViewById(R.id.summary);
		summaryView.setTextSize(15);
		summaryView.setTextColor(sumColor);
		// A missing or empty summary collapses the summary line with GONE, so the title takes the
		// space alone.
		if (summary == null || summary.equals("")) {
			summaryView.setVisibility(GONE);
		} else {
			summaryView.setVisibility(VISIBLE);
			summaryView.setText(summary);
		}
		// INVISIBLE hides the divider but keeps its space in the layout.
		if (hideBottomLine) {
			bottomLine = (ImageView) itemView.findViewById(R.id.bottomLine);
			bottomLine.setVisibility(RelativeLayout.INVISIBLE);
		}
		setOnClickListener(this);
	}
	
	/**
	 * titleView is null until the constructor has inflated the layout.
	 */
	private void setTitleColor(int resourceID) {
		if (titleView != null) {
			titleView.setTextColor(context.getResources().getColor(resourceID));
		}
	}

	public final void setSummary(CharSequence summary) {
		// Updates only when the text changes; null hides the line, while any non-null value, even
		// an empty one, shows it, unlike the constructor, which hides empty text.
		if ((summary == null && summaryView != null)
				|| (summary != null && !summary.equals(summaryView.getText()))) {
			summaryView.setText(summary);
			int visibility = summary == null ? GONE : VISIBLE;
			summaryView.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		if (clickIntent != null) {
			context.startActivity(clickIntent);
		}
	}

	protected View itemView;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling applies desk_setting_title_color, not the colour read from item_title_color.
		if (enabled) {
			setTitleColor(R.color.desk_setting_title_color);
		} else {
			setTitleColor(R.color.desk_setting_item_summary_color);
		}
	}
}
