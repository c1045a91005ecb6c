/*
 * Runs the live wallpaper on a headless libGDX backend through WallpaperHost, steps it one frame
 * at a time and inspects entity transforms, textures and the camera. Settings are written to
 * PrefsHelper before start so the scene reads them, and changed in SettingCache while it runs to
 * test live updates. Launcher events arrive as broadcasts, and drags go through Gdx.input's
 * processor. Each frame is 1/60 s, and the timings below are worked out on that basis.
 */
package com.evrotia.livewallpaper.techball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.TestApp;
import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.setting.PrefsHelper;
import com.evrotia.livewallpaper.setting.SettingCache;
import com.evrotia.livewallpaper.start.WallpaperHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wallpaper as the service makes it, on the headless backend: start, scroll, tilt, long press,
 * drag and ball colours.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private Application app;
	private WallpaperHost host;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
	}

	/**
	 * Stores the auto-run speed before the host exists, then renders until the scene is ready.
	 * renderUntilReady must return true or the test stops here.
	 */
	private void start(String autoRunSpeed) throws Exception {
		PrefsHelper.getInstance();
		PrefsHelper.putString("ball_auto_run_speed", autoRunSpeed);
		host = new WallpaperHost(app);
		assertTrue(host.renderUntilReady());
	}

	/**
	 * Returns null when no entity has the name, so transform and scale then throw
	 * NullPointerException.
	 */
	private BaseEntity entity(String name) throws Exception {
		for (Object e : host.entities()) {
			if (((BaseEntity) e).getName().equals(name)) {
				return (BaseEntity) e;
			}
		}
		return null;
	}

	/**
	 * Returns a copy, so later frames cannot change a matrix the test saved as a "before" value.
	 */
	private Matrix4 transform(String name) throws Exception {
		return entity(name).getModelInstance().transform.cpy();
	}

	/**
	 * Compares all 16 floats exactly, so any movement at all counts as a change.
	 */
	private static boolean same(Matrix4 a, Matrix4 b) {
		return Arrays.equals(a.val, b.val);
	}

	/** Turn about Y in degrees, in (-180, 180], from a to b. */
	private static float turn(Matrix4 a, Matrix4 b) {
		// For a rotation about Y, M00 is the cosine and M02 the sine of the angle, so atan2 gives
		// the yaw. Example: going from 170 to -170 gives d = -340, which wraps to 20.
		float ya = MathUtils.atan2(a.val[Matrix4.M02], a.val[Matrix4.M00]) * MathUtils.radDeg;
		float yb = MathUtils.atan2(b.val[Matrix4.M02], b.val[Matrix4.M00]) * MathUtils.radDeg;
		float d = (yb - ya) % 360;
		return d > 180 ? d - 360 : d <= -180 ? d + 360 : d;
	}

	private float scale(String name) throws Exception {
		return entity(name).getModelInstance().transform.getScaleX();
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			host.frame();
		}
	}

	/** A launcher event; a long press start may give where the finger is. */
	private void launcherEvent(String type, int... at) {
		// Only a pair of values adds the touch offsets. With no values, or any other count, the
		// event is sent without them.
		Intent intent = new Intent("com.gtp.nextlauncher.livewallpaper.event");
		intent.putExtra("key_event_type", type);
		if (at.length == 2) {
			intent.putExtra("key_touch_offset_x", at[0]);
			intent.putExtra("key_touch_offset_y", at[1]);
		}
		app.sendBroadcast(intent);
		TestApp.idle();
	}

	@Test
	public void startBuildsSevenEntitiesAndSpinsTheBallsAtTheAutoRunSpeed() throws Exception {
		start("5");
		List<String> names = new ArrayList<>();
		for (Object e : host.entities()) {
			names.add(((BaseEntity) e).getName());
		}
		assertEquals(List.of("sence_1", "sence_2", "sence_3", "out_ball", "inner_ball", "cube", "light"), names);

		Matrix4 outer = transform("out_ball"), inner = transform("inner_ball");
		frames(10);
		// speed 5 turns 5 * 7 degrees a second: 10 frames of 1/60 s give 5.83 degrees
		assertEquals(5.833f, turn(outer, transform("out_ball")), 0.01f);
		assertEquals(-5.833f, turn(inner, transform("inner_ball")), 0.01f);

		// Changed in the cache while running: speed 10 is 70 degrees a second, which is 11.667
		// degrees over 10 frames.
		SettingCache.put("ball_auto_run_speed", "10");
		outer = transform("out_ball");
		frames(10);
		assertEquals(11.667f, turn(outer, transform("out_ball")), 0.01f);
	}

	@Test
	public void scrollTurnsScenesAndBallsOnce() throws Exception {
		// Speed 0 keeps the auto-run from turning the balls, so only the scroll moves them.
		start("0");
		Matrix4 scene = transform("sence_2"), ball = transform("inner_ball");
		// Moving from offset 0 to 0.25, a quarter of the range, must turn the scene and the inner
		// ball -90 degrees within two frames. Three more frames must add no further turn.
		host.wallpaper.offsetChange(0f, 0, 0.25f, 0, 0, 0);
		host.wallpaper.offsetChange(0.25f, 0, 0.25f, 0, 120, 0);
		frames(2);
		assertEquals(-90f, turn(scene, transform("sence_2")), 0.01f);
		assertEquals(-90f, turn(ball, transform("inner_ball")), 0.01f);
		scene = transform("sence_2");
		frames(3);
		assertEquals(0f, turn(scene, transform("sence_2")), 0.001f);
	}

	@Test
	public void tiltTurnsTheCameraOnlyPastTheThresholdWhileTheSensorIsOn() throws Exception {
		start("5");
		Vector3 before = host.camera().position.cpy();
		// sensor speed 3 weighs a new reading 0.3: 0.2 gives a change of 0.06, under 0.08
		host.accelerometerX = 0.2f;
		frames(1);
		assertEquals(before, host.camera().position);

		// A reading of 2 is weighted to a change of 0.6, past 0.08. The camera orbits, so its
		// distance from the origin stays the same.
		host.accelerometerX = 2f;
		frames(1);
		assertNotEquals(before, host.camera().position);
		assertEquals(before.len(), host.camera().position.len(), 0.01f);

		// With the sensor setting off, even a large reading leaves the camera where it is.
		SettingCache.put("sensor", false);
		before = host.camera().position.cpy();
		host.accelerometerX = -5f;
		frames(3);
		assertEquals(before, host.camera().position);
	}

	@Test
	public void longPressShrinksThenGrowsTheBallsAndReleaseTweensBackFromWhereTheyAre() throws Exception {
		start("5");
		Matrix4 cube = transform("cube");
		// Before any press, the cube moves on every frame.
		frames(1);
		assertFalse("the cube bounces", same(cube, transform("cube")));

		launcherEvent("key_event_type_longclick_start");
		BaseEntity light = entity("light");
		assertTrue(light.isEnabled());
		float min = 1, max = 0, lastOpacity = -1;
		// 700 ms from 1 to 0.6, then towards 1.4, until the light's 1300 ms fade ends
		for (int i = 0; i < 75; i++) {
			host.frame();
			min = Math.min(min, scale("out_ball"));
			max = Math.max(max, scale("out_ball"));
			float opacity = ((BlendingAttribute) light.getModelInstance().materials.get(0)
					.get(BlendingAttribute.Type)).opacity;
			assertTrue(opacity > lastOpacity);
			lastOpacity = opacity;
		}
		// The balls shrink to 0.6, then grow past 1, and both keep the same scale throughout.
		assertEquals(0.6f, min, 0.02f);
		assertTrue(max > 1);
		assertEquals(scale("out_ball"), scale("inner_ball"), 0.0001f);
		cube = transform("cube");
		frames(1);
		assertTrue("the cube stops bouncing to spin", same(cube, transform("cube")));

		float held = scale("out_ball");
		// The release starts from the held scale, not from 1, and turns the light off. After 30
		// more frames (500 ms), both balls must be back at exactly 1.
		launcherEvent("key_event_type_longclick_end");
		frames(1);
		assertEquals(held, scale("out_ball"), 0.05f);
		assertFalse(light.isEnabled());
		frames(30);
		assertEquals(1f, scale("out_ball"), 0.0001f);
		assertEquals(1f, scale("inner_ball"), 0.0001f);
	}

	@Test
	public void longPressBeforeTheWallpaperIsReadyDoesNothing() throws Exception {
		// The long press is sent before renderUntilReady, so afterwards out_ball has no animation
		// and the light stays off.
		PrefsHelper.getInstance();
		host = new WallpaperHost(app);
		launcherEvent("key_event_type_longclick_start");
		assertTrue(host.renderUntilReady());
		assertNull(entity("out_ball").getAnimation());
		assertFalse(entity("light").isEnabled());
	}

	@Test
	public void dragTurnsBallsLightAndCubeOnlyDuringALongPress() throws Exception {
		start("0");
		Matrix4 outer = transform("out_ball"), light = transform("light");
		// Without a long press, a drag moves nothing.
		Gdx.input.getInputProcessor().touchDragged(100, 40, 0);
		frames(1);
		assertTrue(same(outer, transform("out_ball")));
		assertTrue(same(light, transform("light")));

		launcherEvent("key_event_type_longclick_start");
		// 120 frames (2 s) let the press animations finish before the drag is measured.
		frames(120);
		outer = transform("out_ball");
		Matrix4 inner = transform("inner_ball"), cube = transform("cube");
		light = transform("light");
		Gdx.input.getInputProcessor().touchDragged(60, 10, 0);
		frames(1);
		assertFalse(same(outer, transform("out_ball")));
		assertFalse(same(inner, transform("inner_ball")));
		assertFalse(same(light, transform("light")));
		assertFalse(same(cube, transform("cube")));

		// a new press elsewhere: its first drag is measured from the press, not the last drag
		launcherEvent("key_event_type_longclick_end");
		frames(120);
		// This press reports the finger at (300, 200), so the next drag to (310, 200) is 10 px
		// from it.
		launcherEvent("key_event_type_longclick_start", 300, 200);
		frames(120);
		outer = transform("out_ball");
		light = transform("light");
		Gdx.input.getInputProcessor().touchDragged(310, 200, 0);
		frames(1);
		// 10 px turn 10 * 0.5625 degrees
		assertEquals(5.625f, turn(outer, transform("out_ball")), 0.1f);
		assertEquals(5.625f, turn(light, transform("light")), 0.1f);
	}

	/**
	 * Returns the diffuse texture of the ball's first material, which is the texture the colour
	 * settings replace.
	 */
	private static Texture texture(BaseEntity ball) {
		return (Texture) ((TextureAttribute) ball.getModelInstance().materials.get(0)
				.get(TextureAttribute.Diffuse)).textureDescription.texture;
	}

	/**
	 * Reads the colour of the top-left pixel. The cast fails for any texture data other than
	 * PixmapTextureData.
	 */
	private static Color pixel(Texture texture) {
		return new Color(((PixmapTextureData) texture.getTextureData()).consumePixmap().getPixel(0, 0));
	}

	@Test
	public void ballColoursComeFromTheSettingsAndChangeLive() throws Exception {
		PrefsHelper.getInstance();
		// Hues of 60 and -120 shift the red and blue assets. A green value above 0.1 in both shows
		// that each one moved.
		PrefsHelper.putString("out_ball_color", "60");
		PrefsHelper.putString("inner_ball_color", "-120");
		PrefsHelper.putString("sence_color", "30");
		start("5");
		// The scene hue must be loaded into the cache at start.
		assertEquals("30", SettingCache.get("sence_color"));
		// the assets are pure red and pure blue
		Color outer = pixel(texture(entity("out_ball")));
		Color inner = pixel(texture(entity("inner_ball")));
		assertTrue(outer.g > 0.1f && outer.r > outer.g && outer.b == 0);
		assertTrue(inner.g > 0.1f && inner.b < 0.5f);

		// A hue of "0" must give exactly red even after 60 was loaded, so the new hue does not add
		// to the earlier one.
		host.wallpaper.onColorChanged("0", "-120");
		frames(1);
		assertEquals("a reset to 0 after a loaded hue", Color.RED, pixel(texture(entity("out_ball"))));

		host.wallpaper.onColorChanged("90", "-60");
		frames(1);
		assertNotEquals(outer, pixel(texture(entity("out_ball"))));
		assertNotEquals(inner, pixel(texture(entity("inner_ball"))));

		// an unparsable inner hue falls back to 0: the plain blue of the asset
		host.wallpaper.onColorChanged("30", "x");
		frames(1);
		assertEquals(Color.BLUE, pixel(texture(entity("inner_ball"))));
	}

	/**
	 * Presses for the given number of frames, releases, and returns the length of the release
	 * tween, which both balls share as a single Animation. One frame after release, the scale must
	 * still be close to where it was held.
	 */
	private long reverseDurationAfter(int pressFrames) throws Exception {
		launcherEvent("key_event_type_longclick_start");
		frames(pressFrames);
		float held = scale("out_ball");
		launcherEvent("key_event_type_longclick_end");
		Animation reverse = entity("out_ball").getAnimation();
		assertSame(reverse, entity("inner_ball").getAnimation());
		frames(1);
		assertEquals(held, scale("out_ball"), 0.03f);
		return reverse.getDuration();
	}

	@Test
	public void releaseTweensBackInTimeProportionalToTheDistanceFromOne() throws Exception {
		start("5");
		// shrinking: 900 ms per 0.8 of scale
		assertEquals(225, reverseDurationAfter(21), 3);
		// 30 frames let the tween end before the next press.
		frames(30);
		// growing past 1: 700 ms per 0.4 of scale
		launcherEvent("key_event_type_longclick_start");
		// 75 frames (1250 ms) are past the 700 ms shrink, so the balls are growing and sit between
		// 1 and 1.4.
		frames(75);
		float scale = scale("out_ball");
		assertTrue(scale > 1 && scale < 1.4f);
		launcherEvent("key_event_type_longclick_end");
		assertEquals((long) ((scale - 1) * 700 / 0.4f), entity("out_ball").getAnimation().getDuration());
	}

	@Test
	public void theCubeBouncesWithinItsAmplitude() throws Exception {
		start("5");
		// The amplitude comes from the inner ball's radius: r × sin 45° × 0.5 × 0.6, so a radius
		// of 10 gives about 2.12. The 400 frames (about 6.7 s) are expected to reach both
		// extremes.
		float amplitude = entity("inner_ball").getRadius() * MathUtils.sinDeg(45) * 0.5f * 0.6f;
		float min = 0, max = 0;
		for (int i = 0; i < 400; i++) {
			host.frame();
			// M13 is the Y translation, which is the cube's height.
			float y = entity("cube").getModelInstance().transform.val[Matrix4.M13];
			min = Math.min(min, y);
			max = Math.max(max, y);
		}
		assertEquals(amplitude, max, 0.2f);
		assertEquals(-amplitude, min, 0.2f);
	}
}
