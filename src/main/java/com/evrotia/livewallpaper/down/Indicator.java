/*
 * Row of page dots: one ImageView per page, tagged with its index and drawn with the normal
 * drawable except for the selected one. The owner calls setSelectedIndex as pages change, and
 * onLayout recentres the dots with fixed gaps.
 */
package com.evrotia.livewallpaper.down;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gau.go.launcher.lwp.core.R;

public class Indicator extends LinearLayout {

	private int count;
	private Context context;

	/**
	 * When built from XML the count stays 0, so no dots are added.
	 */
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndicators(context);
	}

	public Indicator(Context context, int count) {
		super(context);
		this.count = count;
		initIndicators(context);
	}

	private void initIndicators(Context context) {
		this.context = context;
		if (count > 0) {
			this.setGravity(Gravity.CENTER);

			for (int x = 0; x < count; ++x) {
				ImageView indicator = new ImageView(this.context);
				indicator.setTag(x);
				indicator.setImageResource(R.drawable.indicator);

				this.addView(indicator);
			}
		}
	}

	/**
	 * An index outside 0..count-1 leaves every dot unselected.
	 */
	public final void setSelectedIndex(int index) {
		int count = getChildCount();
		ImageView indicator;
		for (int x = 0; x < count; ++x) {
			indicator = (ImageView) getChildAt(x);
			if (x == index) {
				indicator.setImageResource(R.drawable.indicator_select);
			} else {
				indicator.setImageResource(R.drawable.indicator);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		// Total dot width assumes every dot is as wide as the first. For example, three 10 px dots
		// in a 200 px row give x0 = (200 - 30 - 40) / 2 = 65, so the dots start at 65, 95 and 125.
		int width = getChildAt(0).getWidth() * count;
		int space = 20;
		int x0 = (getWidth() - width - (count - 1) * space) / 2;

		ImageView iv;
		for (int i = 0; i < count; i++) {
			iv = (ImageView) getChildAt(i);
			iv.layout(x0 + i * (iv.getWidth() + space), iv.getTop(), x0 + i * (iv.getWidth() + space) + iv.getWidth(), iv.getBottom());
		}
	}

}
