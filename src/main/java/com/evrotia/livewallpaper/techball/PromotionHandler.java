/*
 * On message code 1000, which PromotionTimerTask sends, the handler asks its PromotionManager to
 * register the time receiver. Other codes are ignored. Messages run on the thread that created the
 * handler.
 */
package com.evrotia.livewallpaper.techball;

import android.os.Handler;
import android.os.Message;

final class PromotionHandler extends Handler {

	final PromotionManager manager;

	PromotionHandler(PromotionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000 :
				manager.registerTimeReceiver();
				break;
			default :
				break;
		}
	}
}
