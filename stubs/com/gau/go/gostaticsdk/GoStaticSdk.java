/*
 * Stand-in for the statistics SDK, which is not available here: it sends nothing.
 */
package com.gau.go.gostaticsdk;

import android.content.Context;

public final class GoStaticSdk {
	private GoStaticSdk() {
	}

	public static void init(Context context) {
	}
}
