package com.evrotia.livewallpaper.action;

/**
 * Told when an action starts and, once, when it ends.
 */
public interface ActionListener {
	void onTweenStart(Action action);

	void onTweenEnd(Action action);
}
