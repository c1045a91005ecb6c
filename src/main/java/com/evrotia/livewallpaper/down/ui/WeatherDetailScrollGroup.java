package com.evrotia.livewallpaper.down.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotia.livewallpaper.down.PageChangeListener;
import com.evrotia.livewallpaper.down.PageSelectListener;
import com.evrotia.livewallpaper.down.SnapLayout;

/**
 * The showcase pager: a SnapLayout whose page and touch events reach a ScrollListener.
 */
public class WeatherDetailScrollGroup extends SnapLayout implements PageChangeListener,
		PageSelectListener {
	private ScrollListener scrollListener;

	public WeatherDetailScrollGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reports each page that becomes current.
	 */
	public void setupScreens() {
		setPageSelectListener(this);
	}

	/**
	 * Reports each scroll that settles.
	 */
	public void setupScroller() {
		setPageChangeListener(this);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Scrolls to screen; past the last page it goes back to the first.
	 */
	public void snapToScreen(int screen) {
		scrollToPage(screen < getChildCount() ? screen : 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				scrollListener.pause();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				scrollListener.resume();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageSelected(int page) {
		if (scrollListener != null) {
			scrollListener.showPage(page);
		}
	}

	@Override
	public void onPageChanged(int page) {
		if (scrollListener != null) {
			scrollListener.resume();
		}
	}
}
