/*
 * Stand-in for the ad service, which is not available here: ads count as already launched.
 */
package com.gtp.nextlauncher.livepaper.ad;

import android.content.Context;

public final class AdState {
	public AdState(Context context) {
	}

	public boolean isLaunched() {
		return true;
	}
}
