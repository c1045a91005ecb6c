/*
 * Lazily created singleton over the private SharedPreferences file "next_core". The constructor
 * fills the static preferences and editor fields, so the static getters and putters work only
 * after getInstance has run once; before that each throws IllegalArgumentException. All puts share
 * the one editor and commit synchronously, returning whether the write succeeded.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.livewallpaper.techball.TechBallApplication;

/**
 * Description: PrefsHelper
 */
public final class PrefsHelper {
    /**
     * 
     * <br>功能简述:单例获取
     * @return 
     */
    public static PrefsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PrefsHelper(TechBallApplication.getInstance());
        }
        
        return sInstance;
    }
    
    private static PrefsHelper sInstance = null;
    
    private static SharedPreferences sSharedPreferences = null;

	private static SharedPreferences.Editor sEditor = null;
    
	private PrefsHelper(Context context) {
    	final String storeName = "next_core";
    	sSharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    	sEditor = sSharedPreferences.edit();
    }
    
    public static String getString(String key, final String defaultValue) {
    	if (null != sSharedPreferences) {
    		return sSharedPreferences.getString(key, defaultValue);
    	}
    	throw new IllegalArgumentException("isSharedPreference is null!");
    }
    
    /** get boolean */
    public static boolean getBoolean(final String key) {
    	if (null != sSharedPreferences) {
    		// An absent key reads as true, which is how the sensor switch starts out on.
    		return sSharedPreferences.getBoolean(key, true);
    	}
    	throw new IllegalArgumentException("sSharedPreference is null!");
    }
    
    public static boolean putBoolean(final String key, final boolean value) {
    	if (sEditor != null) {
    		return sEditor.putBoolean(key, value).commit();
		}
		throw new IllegalArgumentException("sEditor is null!");
    }
    
    /**
     * <br>注意: 此方法会提交保存数据，耗费一定的时间，可使用异步方式避免UI线程阻塞
     * @param key
     * @param value
     * @return 
     */
    public static boolean putString(final String key, final String value) {
    	if (sEditor != null) {
    		// commit blocks until written; the returned flag is false when the write failed.
    		return sEditor.putString(key, value).commit();
		}
		throw new IllegalArgumentException("sEditor is null!");
    }
}
