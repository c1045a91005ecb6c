package com.evrotia.livewallpaper.action;

import com.evrotia.livewallpaper.animation.AlphaAnimation;

/**
 * Fades alpha from one value to another.
 */
public class FadeAction extends AlphaAnimation {

	public FadeAction(float from, float to) {
		super(from, to);
	}

	public float getStartValue() {
		return getFromAlpha();
	}
}
