package com.evrotia.livewallpaper.action;

import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.animation.Transformation;

/**
 * An animation that tells a listener when it starts and ends.
 */
public abstract class Action extends Animation {
	private ActionListener listener;

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs one frame into frame; returns true once the action has finished.
	 */
	public boolean update(float elapsedMillis, AnimationFrame frame) {
		return !getTransformation(elapsedMillis, (Transformation) frame);
	}

	@Override
	protected void onStart() {
		if (listener != null) {
			listener.onTweenStart(this);
		}
	}

	@Override
	protected void onEnd() {
		if (listener != null) {
			listener.onTweenEnd(this);
		}
	}
}
