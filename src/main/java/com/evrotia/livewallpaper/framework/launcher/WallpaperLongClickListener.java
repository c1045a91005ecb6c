/*
 * Callbacks for the start and end of a launcher long-click.
 */
package com.evrotia.livewallpaper.framework.launcher;

public interface WallpaperLongClickListener {
	void onLongClickStart(float x, float y);
	void onLongClickEnd();
}
