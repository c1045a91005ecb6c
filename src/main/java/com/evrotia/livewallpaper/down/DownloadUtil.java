/*
 * Static helpers that start the download service for an APK URL and read the installed launcher's
 * version code.
 */
package com.evrotia.livewallpaper.down;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrotia.livewallpaper.download.GoDownloadService;

/**
 * <p>
 * 负责下载相关功能的类
 */
public final class DownloadUtil {
    
    /**
     * The service receives a fixed display name and the URL as extras.
     */
    public static void startDownload(Context context, String downloadUrl) {
    	Intent intent = new Intent();
		intent.setClass(context, GoDownloadService.class);
		intent.putExtra("downloadFileName", "GO Launcher EX");
		intent.putExtra("downloadUrl", downloadUrl);
		context.startService(intent);
    }
	
	/**
	 * Returns -1 when the package is not installed or the lookup throws.
	 */
	public static int getLauncherVersionCode(Context context){
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo("com.gau.go.launcherex", 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {}
		return versionCode;
	}
	
}
