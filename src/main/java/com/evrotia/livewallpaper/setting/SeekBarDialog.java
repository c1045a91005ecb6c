/*
 * Base dialog that edits one integer preference through a seek bar with ten progress units per
 * step. Callers set the preference key, default value, setting item and listeners before show();
 * onCreate reads the stored value and builds the bar, drags update the value label, releasing
 * snaps to a step, and OK writes the value to the item summary and PrefsHelper before telling each
 * listener in the order added.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gau.go.launcher.lwp.core.R;

import java.util.ArrayList;

class SeekBarDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    
    /**
     * Last value confirmed with OK, in steps.
     */
    private int currentValue;
    
    
    // 开始拖动的值
    private int startProgress;
    
    public static void prepare() {
    }
    
    public Context context;
    
    public LinearLayout layout;
    
    private TextView valueText;
    
    private SeekBar seekBar;
    
    private String defaultValue;
    
    /**
     * With maxSteps 10 and minValue 1 the bar runs from progress 0 to (10-1)*10 = 90, covering
     * values 1 to 10.
     */
    private int maxSteps = 10;
    
    private int minValue = 1;
    
    private String prefKey = "";
    
    private DeskSettingItemBaseView settingItem;
    
    private String title;
    
    
    /**
     * Raw list of SettingItemListener objects, told in insertion order when OK is pressed.
     */
    private ArrayList listeners = new ArrayList();
    
    public SeekBarDialog(Context context, String title) {
        super(context, R.style.SettingDialog);
        this.context = context;
        this.title = title;
    }
    
    /**
     * Example: value 5 gives (5-1)*10 = 40.
     */
    private int toProgress(int value) {
        return (value - minValue) * 10;
    }
    
    /**
     * Integer division truncates: progress 47 gives 4+1 = 5; toValue(toProgress(v)) returns v.
     */
    private int toValue(int progress) {
        return progress / 10 + minValue;
    }
    
    public final void setSettingItem(DeskSettingItemBaseView settingItem) {
        this.settingItem = settingItem;
    }
    
    public final void addListener(SettingItemListener listener) {
        this.listeners.add(listener);
    }
    
    public final void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    /**
     * Acts only after onCreate has created the bar; on a dialog not yet shown seekBar is null and
     * the call has no effect, while onCreate does the same read itself.
     */
    public final void loadValue() {
        int value = Integer.parseInt(PrefsHelper.getInstance().getString(prefKey, defaultValue));
        
        if (this.seekBar != null) {
            this.seekBar.setMax((maxSteps - minValue) * 10);
            this.seekBar.setProgress(toProgress(value));
            this.seekBar.setOnSeekBarChangeListener(this);
        }
    }
    
    public final void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desk_setting_dialog_singleormulti_cancel_btn:
                dismiss();
                break;
            case R.id.desk_setting_dialog_singleormulti_ok_btn:
                dismiss();
                // Reads the bar itself, so the position snapped by onStopTrackingTouch decides the
                // saved value.
                currentValue = toValue(seekBar.getProgress());
                String value = String.valueOf(currentValue);
                settingItem.setSummary(value);
                PrefsHelper.getInstance().putString(prefKey, value);
                // PrefsHelper already holds the new value when the listeners run, so a listener
                // reading prefKey sees it.
                for (Object object : listeners) {
                    ((SettingItemListener) object).onItemValueChanged(settingItem, value);
                }
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (this.context != null) {
            // prefKey and defaultValue must be set before show(): getString returns defaultValue
            // when the key is absent, and a null or non-numeric result makes parseInt throw
            // NumberFormatException.
            int value = Integer.parseInt(PrefsHelper.getInstance().getString(prefKey, defaultValue));
            
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.seekbar_one, null);
            
            this.layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
            TextView titleView = (TextView) view
                    .findViewById(R.id.desk_setting_dialog_singleormulti_title);
            titleView.setText(this.title);
            
            this.seekBar = (SeekBar) view
                    .findViewById(android.R.attr.label);
            this.seekBar.setMax((maxSteps - minValue) * 10);
            
            this.seekBar.setProgress(toProgress(value));
            this.seekBar.setOnSeekBarChangeListener(this);
            
            this.valueText = (TextView) view
                    .findViewById(android.R.attr.icon);
            this.valueText.setText(String.valueOf(value));
            
            final Button okBtn = (Button) view
                    .findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
            okBtn.setOnClickListener(this);
            final Button cancelBtn = (Button) view
                    .findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
            cancelBtn.setOnClickListener(this);
            
            if (view != null) {
                // The width goes into the layout params before setContentView attaches the view.
                adjustDialogWidth(this.layout, this.context);
                setContentView(view);
            }
        }
    }
    
    // 对话框宽度取屏幕短边减去边距
    private static void adjustDialogWidth(LinearLayout layout, Context context) {
        // Example: a 1080x1920 screen with a 60 px padding dimension gives 1080-60 = 1020 px in
        // either orientation.
        if (layout != null && context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            int shortSide = widthPixels > heightPixels ? heightPixels : widthPixels;
            int padding = (int) context.getResources().getDimension(R.dimen.dialog_padding_width);
            layout.getLayoutParams().width = shortSide - padding;
        }
    }
    
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Shows the step the raw position falls in, e.g. progress 47 shows 5 while dragging,
        // before the release snaps it.
        this.valueText.setText(String.valueOf(toValue(progress)));
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Remembers where the drag began so the release can tell whether it moved right.
        startProgress = bar.getProgress();
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        int progress = bar.getProgress();
        
        // Taken before rounding, which clears the remainder; a release exactly on a step never
        // moves up.
        boolean moveRight = progress > startProgress && progress % 10 != 0;
        
        // On release the bar snaps to a step: down to the step boundary, or up one step if the
        // drag went right and stopped between steps, capped at the top. E.g. start 20, release 34
        // gives 40, release 30 stays 30.
        progress = progress / 10 * 10;
        
        if (moveRight) {
            progress = Math.min(progress + 10, toProgress(maxSteps));
        }
        
        // This fires onProgressChanged again, so the label matches the snapped step.
        seekBar.setProgress(progress);
    }
}
