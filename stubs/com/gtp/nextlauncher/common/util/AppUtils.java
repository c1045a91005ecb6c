/*
 * Replacement for the launcher's shared utility library, which is not available here.
 */
package com.gtp.nextlauncher.common.util;

import android.content.Context;

public final class AppUtils {
	private AppUtils() {
	}

	/**
	 * Whether the package manager knows packageName.
	 */
	public static boolean isAppExist(Context context, String packageName) {
		return com.gtp.nextlauncher.common.utils.AppUtils.isAppInstalled(context, packageName);
	}
}
