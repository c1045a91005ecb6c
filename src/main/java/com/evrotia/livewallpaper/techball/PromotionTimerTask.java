/*
 * Hands the timer's firing to PromotionManager's handler as message 1000, so registerTimeReceiver
 * runs on the handler's thread rather than the Timer thread.
 */
package com.evrotia.livewallpaper.techball;

import java.util.TimerTask;

final class PromotionTimerTask extends TimerTask {
	final PromotionManager manager;

	PromotionTimerTask(PromotionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.handler.sendEmptyMessage(1000);
	}
}
