/*
 * Replacement for the launcher's shared utility library, which is not available here.
 */
package com.gtp.nextlauncher.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
	private AppUtils() {
	}

	/**
	 * Whether the package manager knows packageName.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
