package com.evrotia.livewallpaper.framework.launcher;

/**
 * Something on the wallpaper that a touch can move.
 */
public interface Touchable {
	/**
	 * Drops any touch state.
	 */
	void reset();

	void onTouch(float x, float y);
}
