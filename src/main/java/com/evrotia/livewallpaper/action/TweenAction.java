package com.evrotia.livewallpaper.action;

import com.evrotia.livewallpaper.animation.Transformation;

/**
 * Scales from one size to another on each axis, in a straight line over its duration.
 */
public class TweenAction extends Action {
	private final float fromX, toX, fromY, toY, fromZ, toZ;
	private float value;

	public TweenAction(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.fromZ = fromZ;
		this.toZ = toZ;
		value = fromX;
	}

	/**
	 * The current scale on the X axis.
	 */
	public float getValue() {
		return value;
	}

	@Override
	protected void applyTransformation(float fraction, Transformation t) {
		value = lerp(fromX, toX, fraction);
		t.getMatrix().scale(value, lerp(fromY, toY, fraction), lerp(fromZ, toZ, fraction));
	}
}
