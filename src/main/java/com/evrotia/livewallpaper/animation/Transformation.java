package com.evrotia.livewallpaper.animation;

import com.badlogic.gdx.math.Matrix4;
import com.evrotia.livewallpaper.action.AnimationFrame;

/**
 * What an animation produces for one frame: a matrix and an alpha.
 */
public class Transformation implements AnimationFrame {
	private final Matrix4 matrix = new Matrix4();
	private float alpha = 1.0f;

	/**
	 * Back to the identity matrix and full opacity.
	 */
	public void clear() {
		matrix.idt();
		alpha = 1.0f;
	}

	@Override
	public void reset() {
		clear();
	}

	@Override
	public Matrix4 getMatrix() {
		return matrix;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}
