package com.evrotia.livewallpaper.setting;

/**
 * A ball colour as hue (0 to 360 degrees), saturation and brightness (0 to 1).
 */
public class BallConfig {
	public float hue;
	public float saturation;
	public float brightness;

	@Override
	public String toString() {
		return "hue " + hue + " saturation " + saturation + " brightness " + brightness;
	}
}
