/*
 * Keeps a static in-memory map of setting values so readers need not go to SharedPreferences. The
 * first getInstance call fills it from PrefsHelper: sensor as a Boolean defaulting to true, the
 * speeds as Strings defaulting to "3" and "5", and the colour hues as Strings defaulting to "0";
 * get and put are static but see that data only after getInstance has run. Its SettingItemListener
 * callbacks do nothing and return false.
 */
package com.evrotia.livewallpaper.setting;

import java.util.HashMap;

/**
 * Description: SettingCache
 */
public final class SettingCache implements SettingItemListener {
    
    private static SettingCache instance;
    
    /**
     * Values mix Boolean and String, so readers cast or convert with String.valueOf.
     */
    private static HashMap cache = new HashMap();
    
    public static SettingCache getInstance() {
        if (instance == null) {
            instance = new SettingCache();
            
            cache.put("sensor", PrefsHelper.getInstance().getBoolean("sensor"));
            cache.put("sensor_speed", PrefsHelper.getInstance().getString("sensor_speed", "3"));
            
            cache.put("ball_auto_run_speed", PrefsHelper.getInstance().getString("ball_auto_run_speed", "5"));
            
            // 将球的颜色放在cache当中
            String outColor = PrefsHelper.getInstance().getString("out_ball_color", "0");
            cache.put("out_ball_color", outColor);
            cache.put("inner_ball_color", PrefsHelper.getInstance().getString("inner_ball_color", "0"));
            // 将场景的颜色放入cache
            cache.put("sence_color", PrefsHelper.getInstance().getString("sence_color", "0"));
            
        }
        
        return instance;
    }
    
    public static Object get(String key) {
        return cache.get(key);
    }
    
    public static void put(String key, Object value) {
        cache.put(key, value);
    }

	@Override
	public boolean onItemToggled(DeskSettingItemBaseView baseItem, Object isChecked) {
		
		int id = baseItem.getId();
		switch (id) {
		}
		return false;
	}

	@Override
	public boolean onItemValueChanged(DeskSettingItemBaseView baseItem, Object arg) {
		return false;
	}

}
