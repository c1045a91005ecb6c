/*
 * Advances the slideshow one page when run, unless the owning view is paused; each posting runs
 * once.
 */
package com.evrotia.livewallpaper.down;

final class AutoScrollTask implements Runnable {

	final DownloadShowView view;

	AutoScrollTask(DownloadShowView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (!view.paused) {
			int nextPage = view.currentPage + 1;
			view.scrollGroup.snapToScreen(nextPage);
		}
	}

}
