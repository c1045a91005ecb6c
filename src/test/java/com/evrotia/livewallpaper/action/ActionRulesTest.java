/*
 * Drives actions frame by frame through a mock graphics whose frame id moves only when frame() is
 * called. The tests check the timing rules of Animation: start and end reach the listener, the end
 * arrives on the frame after the last value, time advances once per frame id, stop and cancel
 * behave as documented, and a zero duration behaves as shown.
 */
package com.evrotia.livewallpaper.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.evrotia.livewallpaper.animation.Transformation;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The timing rules the long-press chain rests on.
 */
public class ActionRulesTest {
	private final MockGraphics graphics = new MockGraphics();
	private final Transformation t = new Transformation();
	private final List<String> told = new ArrayList<>();
	private final ActionListener listener = new ActionListener() {
		@Override
		public void onTweenStart(Action action) {
			told.add("start");
		}

		@Override
		public void onTweenEnd(Action action) {
			told.add("end");
		}
	};

	@Before
	public void setUp() {
		Gdx.graphics = graphics;
	}

	/**
	 * One rendered frame: a new frame id, a cleared transformation, then the action advanced by
	 * ms.
	 */
	private boolean frame(Action action, float ms) {
		graphics.incrementFrameId();
		t.clear();
		return action.getTransformation(ms, t);
	}

	@Test
	public void aTweenScalesToItsEndThenTellsTheEndOnceOnTheNextFrame() {
		TweenAction tween = new TweenAction(1f, 0.6f, 1f, 0.6f, 1f, 0.6f);
		tween.setDuration(700);
		tween.prepare();
		tween.setListener(listener);
		assertFalse("not started", frame(tween, 16));
		tween.start();
		// 350 of 700 ms gives fraction 0.5, so lerp(1, 0.6, 0.5) = 0.8 on each axis.
		assertTrue(frame(tween, 350));
		assertEquals(0.8f, tween.getValue(), 1e-5f);
		assertEquals(0.8f, t.getMatrix().getScaleY(), 1e-5f);
		// 350 + 500 is capped at 700, so the fraction is exactly 1 and lerp returns 0.6 with no
		// rounding. This frame still returns true.
		assertTrue(frame(tween, 500));
		assertEquals(0.6f, tween.getValue(), 0f);
		assertEquals(List.of("start"), told);
		// The next frame id finds reachedEnd, tells the end and returns false. The call after that
		// is not running, so the end is told only once.
		assertFalse(frame(tween, 16));
		assertFalse(frame(tween, 16));
		assertEquals(List.of("start", "end"), told);
	}

	@Test
	public void twoEntitiesSharingAnActionAdvanceItOncePerFrame() {
		TweenAction tween = new TweenAction(0f, 1f, 0f, 1f, 0f, 1f);
		tween.setDuration(100);
		tween.start();
		frame(tween, 25);
		// Same frame id, so the second 25 ms is not added and the fraction stays 25/100.
		assertTrue(tween.getTransformation(25, t));
		assertEquals(0.25f, tween.getValue(), 1e-5f);
	}

	@Test
	public void stopAndCancelTellNoEndAndCancelRewinds() {
		TweenAction tween = new TweenAction(1f, 2f, 1f, 2f, 1f, 2f);
		tween.setDuration(100);
		tween.setListener(listener);
		tween.start();
		frame(tween, 50);
		tween.stop();
		// A stopped tween returns false before applying anything, so its value stays at the 50/100
		// point.
		assertFalse(frame(tween, 100));
		assertEquals("a stopped tween keeps its value", 1.5f, tween.getValue(), 1e-5f);
		tween.cancel();
		assertFalse(frame(tween, 100));
		assertEquals(List.of("start"), told);
		// cancel rewound elapsed, so 10/100 of the way from 1 to 2 gives 1.1.
		tween.start();
		frame(tween, 10);
		assertEquals(1.1f, tween.getValue(), 1e-5f);
	}

	@Test
	public void aFadeMovesAlphaAndAZeroDurationFadeEndsAtItsTarget() {
		FadeAction fade = new FadeAction(0f, 1f);
		fade.setDuration(1300);
		fade.start();
		frame(fade, 650);
		assertEquals(0.5f, t.getAlpha(), 1e-5f);
		assertEquals(0f, fade.getStartValue(), 0f);

		FadeAction instant = new FadeAction(1f, 0f);
		instant.setListener(listener);
		instant.start();
		// With a duration of 0 the fraction is 1 and reachedEnd is set at once, so alpha is
		// already the target.
		assertTrue(frame(instant, 16));
		assertEquals(0f, t.getAlpha(), 0f);
		assertFalse(frame(instant, 16));
		assertEquals(List.of("start", "end"), told);
	}
}
