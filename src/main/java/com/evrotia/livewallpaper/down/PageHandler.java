/*
 * Delivers each message's what field as the settled page to the layout's page-change listener, on
 * the handler's looper thread, when a listener is set.
 */
package com.evrotia.livewallpaper.down;

import android.os.Handler;
import android.os.Message;

final class PageHandler extends Handler {
	final SnapLayout layout;

	PageHandler(SnapLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (null != this.layout.pageChangeListener) {
			this.layout.pageChangeListener.onPageChanged(msg.what);
		}
		super.handleMessage(msg);
	}
}
