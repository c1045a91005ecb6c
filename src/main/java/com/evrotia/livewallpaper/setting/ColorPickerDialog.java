/*
 * Shows a dialog with two seek bars that set hue shifts from -180 to +180 degrees for an outer and
 * an inner ball image, with a live preview. onCreate reads the current values from SettingCache,
 * turns them into bar positions and tints the preview images; each bar move re-decodes the image
 * and applies BitmapHueUtils.adjustHue. OK rounds both hues and stores them as strings under
 * out_ball_color and inner_ball_color in both PrefsHelper and SettingCache, then tells every
 * non-null BallColorChangeListener; cancel closes without saving.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.badlogic.gdx.graphics.Color;
import com.gau.go.launcher.lwp.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择器
 */
public final class ColorPickerDialog extends Dialog 
				implements View.OnClickListener, 
						SeekBar.OnSeekBarChangeListener,
						ColorChangeListener {
	/**
	 * 这个主要为了接收环境颜色发生了变化
	 * @see ColorChangeListener
	 */
	private boolean hasColorSource = false; 
	private BallConfig ballConfig;
	private Color color;
	
	private SeekBar outSeekBar, innerSeekBar;
	ImageView outBallView, innerBallView;
	ImageButton outBallButton, innerBallButton;
	/**
	 * Current hue shifts in degrees, -180 to +180, written by onProgressChanged and read when OK
	 * is pressed.
	 */
	private float outBallValue = 0;
	private float innerBallValue = 0;
	private float defaultValue = 0;
	private String colorKey = "";
	
	private Context context;
	/**
	 * Raw list created on the first addListener call; it stays null when nobody registered, so the
	 * OK path checks it.
	 */
	private List listeners;
	
	public ColorPickerDialog(Context context) {
		super(context, R.style.SettingDialog);
		this.context = context;
	}
	
	/**
	 * Listeners are kept in insertion order and notified in that order on OK.
	 */
	public final void addListener(BallColorChangeListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList(); 
		}
		this.listeners.add(listener);
	}
	
	@Override
	public final void onColorChosen(BallConfig ballConfig, Color color) {
		this.hasColorSource = true;
		this.ballConfig = ballConfig;
		this.color = color;
	}

	public final void setColorKey(String colorKey) {
		this.colorKey = colorKey;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_img_reset_inner_ball_color:
			// Progress 90 maps to 90*2-180 = 0, the unshifted image; the change fires
			// onProgressChanged, which redraws the preview and updates the hue field.
			innerSeekBar.setProgress(90);
			break;
		case R.id.setting_img_reset_outball_color:
			outSeekBar.setProgress(90);
			break;
		case R.id.setting_dialog_ok_btn:
			this.dismiss();
			// The hues come from progress*2-180 and are whole numbers, so rounding only drops the
			// fraction, e.g. 40.0 becomes "40".
			String outColor = String.valueOf(Math.round(outBallValue));
			String innerColor = String.valueOf(Math.round(innerBallValue));
			// 将数据存放在share和cache中
			PrefsHelper.getInstance().putString("out_ball_color", outColor);
			SettingCache.getInstance().put("out_ball_color", outColor);
			PrefsHelper.getInstance().putString("inner_ball_color", innerColor);
			SettingCache.getInstance().put("inner_ball_color", innerColor);
			
			// 并发送消息
			if (this.listeners != null) {
				for (Object o : listeners) {
					// Null entries are skipped, so a null registered by a caller does not stop the
					// others from being told.
					if (o != null) {
						((BallColorChangeListener) o).onColorChanged(outColor, innerColor);
					}
				}
			}
			break;
		case R.id.setting_dialog_cancel_btn:
			// Cancel stores nothing in PrefsHelper or SettingCache.
			this.dismiss();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a context nothing is built, the bars stay null and no view is set.
		if (this.context != null) {
			// 加载出原有的色调值
			String outOriginColor = String.valueOf(SettingCache.getInstance().get("out_ball_color"));
			String innerOriginColor = String.valueOf(SettingCache.getInstance().get("inner_ball_color"));
			int outColor = Integer.parseInt(outOriginColor);
			// Inverse of progress*2-180: hue 40 gives (40+180)/2 = 110; an odd hue such as 41 also
			// gives 110 and comes back as 40.
			int outProgress = (outColor + 180) / 2;
			int innerColor = Integer.parseInt(innerOriginColor);
			int innerProgress = (innerColor + 180) / 2;
			// Preset from the stored hue; the setProgress calls below overwrite it through
			// onProgressChanged whenever the bar actually moves.
			outBallValue = outColor;
			innerBallValue = innerColor;
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.color_selector, null);
			final Resources resource = context.getResources();
			
			Bitmap outBallBitmap = BitmapFactory.decodeResource(resource, R.drawable.out_ball_show);
			Bitmap innerBallBitmap = BitmapFactory.decodeResource(resource, R.drawable.inner_ball_show);
			
			// 获取显示颜色的图片
			this.outBallButton = (ImageButton) view.findViewById(R.id.setting_img_reset_outball_color);
			this.innerBallButton = (ImageButton) view.findViewById(R.id.setting_img_reset_inner_ball_color);
			
			this.outBallView = (ImageView) view.findViewById(R.id.setting_show_out_ball_img);
			this.outBallView.setImageBitmap(outBallBitmap);
			
			this.innerBallView = (ImageView) view.findViewById(R.id.setting_show_inner_ball_img);
			this.innerBallView.setImageBitmap(innerBallBitmap);
			
			this.outSeekBar = (SeekBar) view.findViewById(R.id.setting_seek_bar_out_ball);
			this.outSeekBar.setMax(180);
			// The listener is attached before setProgress so the starting position already tints
			// the preview.
			this.outSeekBar.setOnSeekBarChangeListener(this);
			
			this.outSeekBar.setProgress(outProgress);
			
			this.innerSeekBar = (SeekBar) view.findViewById(R.id.setting_seek_bar_inner_ball);
			this.innerSeekBar.setMax(180);
			this.innerSeekBar.setOnSeekBarChangeListener(this);
			this.innerSeekBar.setProgress(innerProgress);
			
			// A bar that is already at 0 reports no change for setProgress(0), so
			// onProgressChanged never tints the image in that case.
			if (outProgress == 0) {
				// 进度为0时手动显示-180色调的图片
				Bitmap adjustedOutBitmap = BitmapHueUtils.adjustHue(outBallBitmap, -180.0f);
				this.outBallView.setImageBitmap(adjustedOutBitmap);
				if (!outBallBitmap.isRecycled()) {
					outBallBitmap.recycle();
				}
			}
			if (innerProgress == 0) {
				// 进度为0时手动显示-180色调的图片
				Bitmap adjustedInnerBitmap = BitmapHueUtils.adjustHue(innerBallBitmap, -180.0f);
				this.innerBallView.setImageBitmap(adjustedInnerBitmap);
				if (!innerBallBitmap.isRecycled()) {
					innerBallBitmap.recycle();
				}
			}
			
			final View okBtn = view.findViewById(R.id.setting_dialog_ok_btn);
			okBtn.setOnClickListener(this);
			final View cancelBtn = view.findViewById(R.id.setting_dialog_cancel_btn);
			cancelBtn.setOnClickListener(this);
			this.outBallButton.setOnClickListener(this);
			this.innerBallButton.setOnClickListener(this);
			
			if (view != null) {
				setContentView(view);
			}
		}	
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each move decodes a fresh copy of the base image so the shift is applied to the original
		// colours, not to an image already shifted. Example: progress 45 gives 45*2-180 = -90.
		if (seekBar != null) {
			final int id = seekBar.getId();
			
			final Resources resources = this.context.getResources();

			switch (id) {
			case R.id.setting_seek_bar_out_ball:
				Bitmap outBitmap = BitmapFactory.decodeResource(resources, R.drawable.out_ball_show);
				// 将seekbar的进度转化为色调值，从-180到+180
				outBallValue = progress * 2 - 180;
				// 将图片进行颜色的转化。
				outBitmap = BitmapHueUtils.adjustHue(outBitmap, outBallValue);
				this.outBallView.setImageBitmap(outBitmap);
				break;
			case R.id.setting_seek_bar_inner_ball:
				Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.inner_ball_show);
				// 将seekbar的进度转化为色调值，从-180到+180
				innerBallValue = progress * 2 - 180;
				// 将图片进行颜色的转化。
				bitmap = BitmapHueUtils.adjustHue(bitmap, innerBallValue);
				this.innerBallView.setImageBitmap(bitmap);
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		
	}
}
