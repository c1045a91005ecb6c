/*
 * Replacement for the core library's log helper, which is not available here.
 */
package com.evrotia.core.util;

import android.util.Log;

public final class k {
	private k() {
	}

	/**
	 * A debug log line under tag.
	 */
	public static void b(String tag, String message) {
		Log.d(tag, message);
	}
}
