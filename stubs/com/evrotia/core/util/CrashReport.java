/*
 * Replacement for the core library's crash reporter, which is not available here: an uncaught
 * exception is logged, then handed to the handler that was there before.
 */
package com.evrotia.core.util;

import android.content.Context;
import android.util.Log;

public final class CrashReport implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previous;
	private String packageName;

	public void start(Context context) {
		packageName = context.getPackageName();
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e("CrashReport", packageName + " crashed in " + thread.getName(), e);
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
