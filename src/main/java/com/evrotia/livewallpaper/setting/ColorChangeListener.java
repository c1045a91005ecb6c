/*
 * Callback that reports a newly chosen libGDX Color together with its BallConfig.
 */
package com.evrotia.livewallpaper.setting;

import com.badlogic.gdx.graphics.Color;

public interface ColorChangeListener {
	public void onColorChosen(BallConfig config, Color newColor);
}
