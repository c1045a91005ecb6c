/*
 * Handles the settings screen's open button: it asks the activity to open the live wallpaper named
 * by the package and service class names, then finishes the activity. Clicks from views with any
 * other id do nothing.
 */
package com.evrotia.livewallpaper.setting;

import android.view.View;

import com.gau.go.launcher.lwp.core.R;

/**
 * Description: 
 * Wallpaper setting activity open live wallpaper button click listener
 */
public final class OpenButtonClickListener implements View.OnClickListener {
	
	final WallpaperSettingActivity activity;
	
	/**
     * @param activity
     */
    public OpenButtonClickListener(WallpaperSettingActivity activity) {
	    super();
	    this.activity = activity;
    }
	@Override
	final public void onClick(View v) {
        int id = v.getId();
        switch(id) {
        // 打开动态壁纸
        case R.id.sett_conf_open_btn_id:
        	activity.openLiveWallpaper(
        			"com.gau.go.launcher.lwp.core", 
        			"com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService");
        	
        	activity.finish();
        	break;
        }
    }
}
