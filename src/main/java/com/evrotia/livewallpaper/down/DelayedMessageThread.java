/*
 * Background thread that sleeps for the given milliseconds, then sends an empty message whose what
 * is a page number to the layout's page handler; an interrupt skips the send.
 */
package com.evrotia.livewallpaper.down;

final class DelayedMessageThread extends Thread {

    private final int delay;
    private final int what;

    final SnapLayout layout;

	DelayedMessageThread(SnapLayout layout, int delay, int what) {
		this.layout = layout;
		this.delay = delay;
		this.what = what;
	}

    @Override
	public final void run() {
        try {
            Thread.sleep(this.delay);
            this.layout.pageHandler.sendEmptyMessage(this.what);
        } catch (InterruptedException e) {
            // ignored
        }
    }
}
