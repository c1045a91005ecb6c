/*
 * Stand-in for the ad service, which is not available here: launching shows nothing.
 */
package com.gtp.nextlauncher.livepaper.ad;

import android.content.Context;

public final class AdLauncher {
	public AdLauncher(Context context) {
	}

	public void launch() {
	}
}
