/*
 * Holds static display values and speed limits. pxToDp divides by density and truncates, e.g. 100
 * px at density 1.5 gives 66. statusBarHeight is read and rounded once when the class first loads,
 * so the application instance must exist by then.
 */
package com.evrotia.livewallpaper.setting;

import com.gau.go.launcher.lwp.core.R;
import com.evrotia.livewallpaper.techball.TechBallApplication;

/**
 * Description:Screen Configuration
 */
public final class ScreenConfig {
    
    /**
     * <br>功能简述:屏幕密度
     */
    public static float density = 1.0f;
    
    /**
     * <br>功能简述:根据屏幕密度转换大小
     * @param px
     * @return 
     */
    public static int pxToDp(float px) {
        return (int) (px / density);
    }
    
    public static int defaultSpeed = 15;
    public static int maxSpeed = 25;
    
    public static boolean debugEnabled = false;
    
    /**
     * 系统状态栏默认高度
     */
    public static final int statusBarHeight = Math.round(TechBallApplication.getInstance()
            .getResources().getDimension(R.dimen.status_bar_height));
}
