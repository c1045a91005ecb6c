package com.evrotia.livewallpaper.action;

import com.badlogic.gdx.math.Matrix4;

/**
 * The frame an action writes into.
 */
public interface AnimationFrame {
	void reset();

	Matrix4 getMatrix();
}
