package com.evrotia.livewallpaper.down;

public interface PageSelectListener {

	/**
	 * page has become the current page.
	 */
	void onPageSelected(int page);
}
