/*
 * Receiver for the time broadcasts registered by PromotionManager. On its first broadcast it shows
 * the notification if the marker file is still absent, then unregisters itself. It therefore acts
 * once per registration.
 */
package com.evrotia.livewallpaper.techball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class PromotionReceiver extends BroadcastReceiver {
	final PromotionManager manager;
	PromotionReceiver(PromotionManager manager) {
        this.manager = manager;
    }
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!PromotionManager.isPromotionShown(
				PromotionManager.PROMOTION_FILE_NAME, manager.context)) {
			Log.i("YZB", "接受到促销广播 弹出广告并反注册" + context.getPackageName());
			manager.showNotification();
		}
		manager.context.unregisterReceiver(manager.receiver);
	}
}
