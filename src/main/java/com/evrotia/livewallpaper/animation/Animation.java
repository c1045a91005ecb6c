package com.evrotia.livewallpaper.animation;

import com.badlogic.gdx.Gdx;

/**
 * A change over a fixed duration, fed the elapsed milliseconds of each frame. Several entities may
 * share one animation, so time advances once per rendered frame however often it is asked.
 */
public abstract class Animation {
	private long duration;
	private float elapsed;
	private boolean running;
	private boolean reachedEnd;
	private long lastFrame = -1;

	public void setDuration(long durationMillis) {
		duration = durationMillis;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Rewinds to the beginning, not running.
	 */
	public void initialize() {
		running = false;
		reachedEnd = false;
		elapsed = 0;
		lastFrame = -1;
	}

	/**
	 * Puts the animation's values at their start, so they can be read before the first frame.
	 */
	public void prepare() {
		applyTransformation(0, new Transformation());
	}

	public void start() {
		initialize();
		running = true;
		onStart();
	}

	/**
	 * Halts where it is, without telling an end.
	 */
	public void stop() {
		running = false;
	}

	/**
	 * Halts and rewinds, without telling an end.
	 */
	public void cancel() {
		initialize();
	}

	/**
	 * Fills t for this frame and returns true while running. The frame that reaches the end gives
	 * the end values; the first call of the next frame ends it, tells onEnd once and returns false.
	 */
	public boolean getTransformation(float elapsedMillis, Transformation t) {
		if (!running) {
			return false;
		}
		long frame = Gdx.graphics.getFrameId();
		if (frame != lastFrame) {
			lastFrame = frame;
			if (reachedEnd) {
				running = false;
				onEnd();
				return false;
			}
			elapsed = Math.min(duration, elapsed + elapsedMillis);
			reachedEnd = elapsed >= duration;
		}
		applyTransformation(duration == 0 ? 1 : elapsed / duration, t);
		return true;
	}

	/**
	 * The value at fraction of the way from from to to: exactly from at 0 and exactly to at 1.
	 */
	protected static float lerp(float from, float to, float fraction) {
		return from * (1 - fraction) + to * fraction;
	}

	/**
	 * Writes the values at fraction (0 to 1) of the duration into t.
	 */
	protected abstract void applyTransformation(float fraction, Transformation t);

	protected void onStart() {
	}

	protected void onEnd() {
	}
}
