/*
 * Handles clicks and value callbacks for the wallpaper settings items. onClick opens a
 * ColorPickerDialog wired to the running wallpaper game, or builds a fresh seek-bar dialog for the
 * auto-run speed or sensor speed item, registers itself as a listener and shows it. When such a
 * dialog confirms, onItemValueChanged stores the new string in PrefsHelper and SettingCache under
 * the matching key; onItemToggled does the same for the sensor switch and enables or disables the
 * sensor speed item.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.gau.go.launcher.lwp.core.R;
import com.evrotia.livewallpaper.techball.TechBallApplication;
import com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService;
import com.evrotia.livewallpaper.techball.TechBallWallpaper;

/**
 * Description: SettingItemHandler
 * 设置菜单项控制类
 */
public final class SettingItemHandler implements View.OnClickListener, SettingItemListener {
    
    
    private DeskSettingItemBaseView autoRunSpeedItem;
    
    /**
     * Enabled only while the sensor switch is on; may be null, which onItemToggled checks.
     */
    private DeskSettingItemBaseView sensorSpeedItem;
    
    private DeskSettingItemCheckBoxView sensorCheckBox;
    
    private SeekBarDialog sensorDialog;
    
    /**
     * Package-private because AutoRunSpeedDialog.onBackPressed dismisses through this field; it is
     * replaced on each click.
     */
    SeekBarDialog autoRunDialog;

	private Context context;
    
    public SettingItemHandler() {
        
    }
    
    
	/**
     * @param context
     */
    public SettingItemHandler(Context context) {
	    super();
	    this.context = context;
    }


	public final void setAutoRunSpeedItem(DeskSettingItemBaseView autoRunSpeedItem) {
        this.autoRunSpeedItem = autoRunSpeedItem;
    }
    
    public final void setSensorCheckBox(DeskSettingItemCheckBoxView sensorCheckBox) {
        this.sensorCheckBox = sensorCheckBox;
    }

    @Override
    public final boolean onItemToggled(DeskSettingItemBaseView baseItem, Object isChecked) {
        
        int id = baseItem.getId();
        switch (id) {
            //摇一摇开关
            case R.id.setting_sensor_id:
                // CheckBoxClickListener passes the autoboxed checked state, so the cast holds for
                // that caller; the Boolean goes into the cache as is, unlike the String values.
                Boolean value = (Boolean)isChecked;
                PrefsHelper.getInstance().putBoolean("sensor", value);
                SettingCache.getInstance().put("sensor", value);
                if (sensorSpeedItem != null) {
                	//开启摇一摇后，摇一摇速率选项可用
                	sensorSpeedItem.setEnabled(value);
                }
                break;
            default:
                
        }
        
        // Returns false in every case.
        return false;
    }
    
    public final void setSensorSpeedItem(DeskSettingItemBaseView sensorSpeedItem) {
        this.sensorSpeedItem = sensorSpeedItem;
    }

    @Override
    public final boolean onItemValueChanged(DeskSettingItemBaseView baseItem, Object arg) {
        
        int id = baseItem.getId();
        // Creates both singletons if needed, which also loads the cache; the returned objects are
        // not kept.
        PrefsHelper.getInstance();
        SettingCache.getInstance();
        
        switch (id) {
            //摇一摇速率
            case R.id.setting_sensor_sensitive_id:
                // The seek-bar dialog passes its value already as a String, e.g. "5", which
                // String.valueOf keeps unchanged.
                String value = String.valueOf(arg);
                PrefsHelper.getInstance().putString("sensor_speed", value);
                SettingCache.getInstance().put("sensor_speed", value);
                break;
            // The auto-run dialog has already written this key through PrefsHelper before calling
            // back; this writes it again together with the cache.
            case R.id.setting_ball_auto_run_speed_id:
            	String autoSpeedValue = String.valueOf(arg);
                PrefsHelper.getInstance().putString("ball_auto_run_speed", autoSpeedValue);
                SettingCache.getInstance().put("ball_auto_run_speed", autoSpeedValue);
                break;
        }
        
        return false;
    }

    @Override
    public final void onClick(View view) {
        final Context context = view.getContext();
        // Titles come from the application's resources, while the dialogs use the clicked view's
        // context.
        Resources resources = TechBallApplication.getInstance().getResources();
        // The wallpaper game is registered as the color listener, so it must implement
        // BallColorChangeListener.
        final TechBallWallpaper game = TechBallLiveWallpaperService.getGame();
        
        
        int id = view.getId();
        
        switch (id) {
            case R.id.setting_ball_color_id:
            	//生成颜色选择器
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context);
                colorPickerDialog.setColorKey("out_ball_color");
                // If getGame returns null, the picker skips that entry when OK notifies listeners.
                colorPickerDialog.addListener(game);
                colorPickerDialog.show();
                break;
            case R.id.setting_ball_auto_run_speed_id:
                String speedTitle = resources
                    .getString(R.string.setting_ball_run_speed_title);
                // Built fresh on each click, so nothing set on an earlier dialog carries over.
                autoRunDialog = new AutoRunSpeedDialog(this, context,
                        speedTitle);
                autoRunDialog.setPrefKey("ball_auto_run_speed");
                // Non-cancelable, so back and outside touches do not cancel;
                // AutoRunSpeedDialog.onBackPressed dismisses instead.
                autoRunDialog.setCancelable(false);
                autoRunDialog.addListener(this);
                // The cast requires the clicked view to be a DeskSettingItemBaseView; its summary
                // shows the confirmed value.
                autoRunDialog.setSettingItem((DeskSettingItemBaseView) view);
                // Used when ball_auto_run_speed is not stored yet; matches the default
                // SettingCache loads.
                autoRunDialog.setDefaultValue("5");
                // SettingCache's callbacks do nothing, so the cache update comes from this
                // handler's onItemValueChanged.
                autoRunDialog.addListener(SettingCache.getInstance());
                SeekBarDialog.prepare();
                autoRunDialog.loadValue();
                if (!autoRunDialog.isShowing()) {                
                    autoRunDialog.show();
                }
                break;
            case R.id.setting_sensor_sensitive_id:
                String title = resources
                        .getString(R.string.setting_sensor_sensitive_title);
                sensorDialog = new SensorSpeedDialog(this, context,
                        title);
                sensorDialog.setPrefKey("sensor_speed");
                sensorDialog.setCancelable(false);
                sensorDialog.setSettingItem((DeskSettingItemBaseView) view);
                // Used when sensor_speed is not stored yet; matches the default SettingCache
                // loads, and only this handler listens to this dialog.
                sensorDialog.setDefaultValue("3");
                sensorDialog.addListener(this);
                SeekBarDialog.prepare();
                sensorDialog.loadValue();
                if (!sensorDialog.isShowing()) {                
                    sensorDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
