/*
 * Hosts the promotional slideshow: it inflates the layout holding the scroll group and the
 * indicator container, adds one dot per screen and auto-advances pages. The scroll group reports
 * back through ScrollListener. showPage keeps currentPage and the dot in step, while pause and
 * resume gate the auto-scroll task that reads currentPage.
 */
package com.evrotia.livewallpaper.down;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gau.go.launcher.lwp.core.R;
import com.evrotia.livewallpaper.down.ui.WeatherDetailScrollGroup;
import com.evrotia.livewallpaper.down.ui.ScrollListener;

/**
 * 下载展示View
 * 
 */
public class DownloadShowView extends LinearLayout implements ScrollListener {

	/**
	 * Last page reported by showPage; AutoScrollTask snaps to the one after it.
	 */
	int currentPage = 0;
	private Handler handler = new Handler();
	private Runnable autoScrollTask = new AutoScrollTask(this);
	/**
	 * While true, a pending AutoScrollTask does nothing.
	 */
	boolean paused = false;

	private Context context;

	WeatherDetailScrollGroup scrollGroup;

	private LinearLayout indicatorContainer;
	private Indicator indicator;

	public DownloadShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DownloadShowView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.launcher, null);
		scrollGroup = (WeatherDetailScrollGroup) rootView.findViewById(R.id.download_show_image);
		// The scroll group is set up before its child count is read to size the dots.
		scrollGroup.setupScreens();
		scrollGroup.setupScroller();

		indicatorContainer = (LinearLayout) rootView.findViewById(R.id.indicator_container);
		indicator = new Indicator(context, scrollGroup.getChildCount());

		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		indicator.setLayoutParams(indicatorParams);
		indicator.setGravity(Gravity.CENTER);
		indicatorContainer.addView(indicator);
		addView(rootView);

		scrollGroup.setScrollListener(this);
		indicator.setSelectedIndex(0);
		// The first auto-advance comes two seconds after construction.
		handler.postDelayed(autoScrollTask, 2000);
	}

	@Override
	public final void pause() {
		paused = true;
	}

	@Override
	public final void showPage(int index) {
		indicator.setSelectedIndex(index);
		currentPage = index;
	}

	@Override
	public final void resume() {
		paused = false;
		// Removing first keeps at most one pending task, so the two-second delay restarts from
		// now.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 2000);
	}
}
