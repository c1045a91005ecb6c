package com.evrotia.livewallpaper.animation;

import com.evrotia.livewallpaper.action.Action;

/**
 * Changes alpha in a straight line from one value to another.
 */
public class AlphaAnimation extends Action {
	private final float fromAlpha;
	private final float toAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float fraction, Transformation t) {
		t.setAlpha(lerp(fromAlpha, toAlpha, fraction));
	}

	protected final float getFromAlpha() {
		return fromAlpha;
	}
}
