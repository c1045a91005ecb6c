/*
 * Stand-in for the ad service, which is not available here: it loads no ad.
 */
package com.gtp.nextlauncher.livepaper.ad;

import android.content.Context;

public final class AdManager {
	public AdManager(Context context) {
	}

	public void loadAd() {
	}
}
