package com.evrotia.livewallpaper.down;

public interface PageChangeListener {

	/**
	 * The pager has come to rest on page.
	 */
	void onPageChanged(int page);
}
