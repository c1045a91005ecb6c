/*
 * Because onInterceptTouchEvent returns true for every event, child views never receive touches
 * and this layout handles them itself.
 */
package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截全部触摸事件，防止多余点击事件穿透到子视图
 */
public class DeskSettingSingleDialogItemView extends LinearLayout {

	public DeskSettingSingleDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

}
