package com.evrotia.livewallpaper.down.ui;

/**
 * Told what the showcase pager does, so that automatic paging can wait for the user.
 */
public interface ScrollListener {
	/**
	 * A finger is down on the pager.
	 */
	void pause();

	/**
	 * index has become the current page.
	 */
	void showPage(int index);

	/**
	 * The finger is up, or a scroll has settled.
	 */
	void resume();
}
