/*
 * Drives three custom controls with synthetic MotionEvents under Robolectric and reads their
 * private state by reflection. Each test lays the view out at a fixed size first, because the
 * controls work out their geometry from their measured bounds. The tests cover the colour ring,
 * the paging SnapLayout and a dialog item row. Event times come from SystemClock.uptimeMillis,
 * which Robolectric's clock controls, so the swipe helper can move time forward to let a scroll
 * finish.
 */
package com.evrotia.livewallpaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.badlogic.gdx.graphics.Color;
import com.evrotia.livewallpaper.TestApp;
import com.evrotia.livewallpaper.down.SnapLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The controls, on touches given to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
	}

	/**
	 * Measures with EXACTLY specs and lays out at the origin, so the view ends up exactly width by
	 * height without needing a parent.
	 */
	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/**
	 * The offset is added to downTime to give the event time. The last argument is the meta state,
	 * left at 0.
	 */
	private static MotionEvent event(long downTime, long offset, int action, float x, float y) {
		return MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0);
	}

	/**
	 * Sends a down and an up 10 ms apart at the same point through dispatchTouchEvent, so
	 * listeners and interception act as they would on a real tap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(now, 0, MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(event(now, 10, MotionEvent.ACTION_UP, x, y));
	}

	/**
	 * Looks only at fields declared on the runtime class itself. getDeclaredField throws
	 * NoSuchFieldException for a field inherited from a superclass.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void aTouchOnTheRingPicksItsColourAndMovesTheSelector() throws Exception {
		CircleColorPicker picker = new CircleColorPicker(app);
		layout(picker, 200, 200);
		// Copied so that later checks compare against the position before any pick, not against
		// the live rectangle.
		RectF selector = new RectF((RectF) field(picker, "selectorRect"));

		// In a 200 by 200 view the centre (100, 100) lies inside the inner radius. The corner (0,
		// 0) is about 141 px from the centre, past the outer radius.
		tap(picker, 100, 100);
		tap(picker, 0, 0);
		assertEquals("inside and outside the ring pick nothing", 0xFF000000, field(picker, "selectedColor"));

		Color[] told = new Color[1];
		picker.setColorChangeListener((config, color) -> told[0] = color);
		// outer radius 100, inner 60: 80 px right of the centre is on the ring, at red
		assertTrue(picker.onTouchEvent(event(SystemClock.uptimeMillis(), 0, MotionEvent.ACTION_DOWN, 180, 100)));
		assertEquals(0xFFFF0000, field(picker, "selectedColor"));
		assertEquals("the listener gets it on libGDX's 0..1 scale", Color.RED, told[0]);
		assertNotEquals(selector, field(picker, "selectorRect"));
		// The expected 80 is the touch's distance from the centre (180 − 100), not its view x of
		// 180.
		assertEquals(80f, ((RectF) field(picker, "selectorRect")).centerX(), 0.01f);

		// The point (100, 20) is 80 px above the centre, which is still in the middle of the ring.
		picker.onTouchEvent(event(SystemClock.uptimeMillis(), 0, MotionEvent.ACTION_DOWN, 100, 20));
		assertEquals("a quarter turn up the ring is between blue and magenta", 0xFF8000FF,
				field(picker, "selectedColor"));
	}

	/**
	 * Adds three pages, each as wide as the 320 px layout. The listener records every page index
	 * the layout reports, in order.
	 */
	private List<Integer> pager(SnapLayout layout) {
		for (int i = 0; i < 3; i++) {
			layout.addView(new ImageView(app));
		}
		layout(layout, 320, 300);
		List<Integer> selected = new ArrayList<>();
		layout.setPageSelectListener(selected::add);
		return selected;
	}

	/**
	 * Sends one down, four evenly spaced moves and an up, all at y = 150, so millis sets the swipe
	 * speed. For example, 100 px takes 2 px/ms over 50 ms but 0.02 px/ms over 5000 ms. Moving the
	 * clock on by a second and calling computeScroll lets any snap that started run to its end
	 * before the caller reads getScrollX.
	 */
	private static void swipe(SnapLayout layout, float fromX, float toX, long millis) {
		long down = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(event(down, 0, MotionEvent.ACTION_DOWN, fromX, 150));
		for (int i = 1; i <= 4; i++) {
			layout.dispatchTouchEvent(event(down, millis * i / 4, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 150));
		}
		layout.dispatchTouchEvent(event(down, millis, MotionEvent.ACTION_UP, toX, 150));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		layout.computeScroll();
	}

	@Test
	public void snapLayoutSnapsToTheNextPageOnAFastSwipeAndBackOnASlowOne() {
		SnapLayout layout = new SnapLayout(app, Robolectric.buildAttributeSet().build());
		List<Integer> selected = pager(layout);
		// A slow swipe of 100 px, under a third of the 320 px page, springs back to page 0 and
		// reports nothing.
		swipe(layout, 300, 200, 5000);
		assertEquals(0, layout.getScrollX());
		assertTrue(selected.isEmpty());

		// The same distance done fast moves a full page: a scrollX of 320 is page 1, reported
		// once.
		swipe(layout, 300, 200, 50);
		assertEquals(List.of(1), selected);
		assertEquals(320, layout.getScrollX());
	}

	@Test
	public void aSingleDialogItemKeepsTouchesFromItsChildren() {
		DeskSettingSingleDialogItemView item = new DeskSettingSingleDialogItemView(app,
				Robolectric.buildAttributeSet().build());
		boolean[] clicked = new boolean[1];
		Button child = new Button(app);
		child.setOnClickListener(v -> clicked[0] = true);
		item.addView(child);
		// The button would record a click if the tap reached it. The assertion expects the item to
		// keep the touch for itself.
		layout(item, 200, 100);
		tap(item, 20, 20);
		assertFalse(clicked[0]);
	}
}
