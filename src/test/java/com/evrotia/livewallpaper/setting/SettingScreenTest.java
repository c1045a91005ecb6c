/*
 * Starts the real settings activity under Robolectric and uses it the way a person would. Taps and
 * drags go to the window's root view at a row's on-screen position, so hit testing, interception
 * and click handling all run. The checks read both places the rows write to: PrefsHelper for
 * stored values and SettingCache for the in-memory copy. They also read the dialogs the rows open,
 * which ShadowDialog.getLatestDialog returns. One test starts a headless wallpaper and puts it on
 * the service, so a dialog's OK can be checked against the running scene.
 */
package com.evrotia.livewallpaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.evrotia.livewallpaper.TestApp;
import com.evrotia.livewallpaper.start.WallpaperHost;
import com.evrotia.livewallpaper.techball.BaseEntity;
import com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService;
import com.gau.go.launcher.lwp.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen as its activity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
	private Application app;
	private WallpaperSettingActivity activity;

	@Before
	public void setUp() throws Exception {
		app = TestApp.fresh();
		// setup() takes the activity through create, start and resume, so its views are inflated
		// and laid out before any touch.
		activity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
	}

	private DeskSettingItemBaseView row(int id) {
		return (DeskSettingItemBaseView) activity.findViewById(id);
	}

	/**
	 * A finger on the screen that shows the view, at the view's place: down at the given share of
	 * its width, a move to the other share, then up. A view with no size there is not reached.
	 */
	private static void touch(View view, float fromShare, float toShare) {
		// getLocationInWindow gives the view's top-left corner in window coordinates, which is the
		// space the root view's dispatchTouchEvent expects.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		// Example: a 400 px wide bar at x = 20, with fromShare 0.5 and toShare 1, goes down at 220
		// and moves to 420, its right edge.
		float from = at[0] + view.getWidth() * fromShare, to = at[0] + view.getWidth() * toShare;
		View screen = view.getRootView();
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
		TestApp.idle();
	}

	private static void tap(View view) {
		touch(view, 0.5f, 0.5f);
	}

	/**
	 * Reads the row's summary text, which is where the tests expect a row to show its current
	 * value.
	 */
	private static String summary(DeskSettingItemBaseView row) {
		return ((TextView) row.findViewById(R.id.summary)).getText().toString();
	}

	@Test
	public void theSensorRowStoresTheSettingAndEnablesTheSensorSpeedRow() {
		DeskSettingItemBaseView sensor = row(R.id.setting_sensor_id);
		// The first tap stores false, so the sensor row starts on. The second tap turns it back
		// on.
		tap(sensor);
		assertFalse(PrefsHelper.getBoolean("sensor"));
		assertEquals(false, SettingCache.get("sensor"));
		// After each tap, the speed row is enabled only while the sensor setting is on.
		assertFalse(row(R.id.setting_sensor_sensitive_id).isEnabled());
		tap(sensor);
		assertTrue(PrefsHelper.getBoolean("sensor"));
		assertTrue(row(R.id.setting_sensor_sensitive_id).isEnabled());
	}

	/**
	 * The tap on the row shows the dialog, and the most recently shown dialog is taken to be that
	 * one.
	 */
	private SeekBarDialog openSpeedDialog(int rowId) {
		tap(row(rowId));
		return (SeekBarDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void speedDialogsOpenAtTheStoredValueAndOkStoresTheChosenStep() {
		PrefsHelper.putString("sensor_speed", "4");
		SeekBarDialog sensor = openSpeedDialog(R.id.setting_sensor_sensitive_id);
		SeekBar bar = (SeekBar) sensor.findViewById(android.R.attr.label);
		// The expected values fit progress = (value − 1) × 10. The stored "4" opens at 30,
		// progress 70 shows "8", and 90 is the top value, 10.
		assertEquals(30, bar.getProgress());
		bar.setProgress(70);
		assertEquals("8", ((TextView) sensor.findViewById(android.R.attr.icon)).getText().toString());
		// OK stores the value in prefs and in the cache, refreshes the row's summary and dismisses
		// the dialog, as the checks below confirm.
		sensor.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertEquals("8", PrefsHelper.getString("sensor_speed", null));
		assertEquals("8", SettingCache.get("sensor_speed"));
		assertEquals("8", summary(row(R.id.setting_sensor_sensitive_id)));
		assertFalse(sensor.isShowing());

		SeekBarDialog autoRun = openSpeedDialog(R.id.setting_ball_auto_run_speed_id);
		bar = (SeekBar) autoRun.findViewById(android.R.attr.label);
		// No value is stored yet for this key, so the dialog opens at 40, which is value 5.
		assertEquals("the default of 5", 40, bar.getProgress());
		bar.setProgress(0);
		// Cancel throws away the moved bar: prefs stays without a value and the cache keeps 5.
		autoRun.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn).performClick();
		assertNull(PrefsHelper.getString("ball_auto_run_speed", null));
		assertEquals("5", SettingCache.get("ball_auto_run_speed"));

		autoRun = openSpeedDialog(R.id.setting_ball_auto_run_speed_id);
		((SeekBar) autoRun.findViewById(android.R.attr.label)).setProgress(90);
		autoRun.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn).performClick();
		assertEquals("10", PrefsHelper.getString("ball_auto_run_speed", null));
		assertEquals("10", SettingCache.get("ball_auto_run_speed"));
	}

	/**
	 * Reads the colour at the centre of the ImageView's bitmap. The view's drawable must be a
	 * BitmapDrawable, or the cast fails.
	 */
	private static int centrePixel(Dialog dialog, int id) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void theColourDialogRecoloursThePreviewsStoresBothHuesAndTellsTheWallpaper() throws Exception {
		// The expected values fit progress = (hue + 180) / 2. A hue of -120 opens the inner bar at
		// 30, the unset outer hue opens at 90 (hue 0), progress 180 stores "180" and progress 90
		// stores "0".
		PrefsHelper.putString("inner_ball_color", "-120");
		WallpaperHost host = new WallpaperHost(app);
		assertTrue(host.renderUntilReady());
		// Puts the started wallpaper into the service's static field game, which the test expects
		// the dialog's OK to reach.
		TestApp.set(TechBallLiveWallpaperService.class, "game", host.wallpaper);

		tap(row(R.id.setting_ball_color_id));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TestApp.idle();
		SeekBar out = (SeekBar) dialog.findViewById(R.id.setting_seek_bar_out_ball);
		SeekBar inner = (SeekBar) dialog.findViewById(R.id.setting_seek_bar_inner_ball);
		assertEquals(90, out.getProgress());
		assertEquals(30, inner.getProgress());
		int preview = centrePixel(dialog, R.id.setting_show_out_ball_img);
		// Dragging from the middle to the right end sets the bar to its maximum, and the outer
		// preview must be drawn again in a new colour.
		touch(out, 0.5f, 1f);
		assertEquals("dragged to the end of the bar", 180, out.getProgress());
		assertNotEquals(preview, centrePixel(dialog, R.id.setting_show_out_ball_img));
		touch(inner, 0.5f, 0f);
		assertEquals(0, inner.getProgress());
		// The reset control puts the inner bar back to 90, which is hue 0.
		tap(dialog.findViewById(R.id.setting_img_reset_inner_ball_color));
		assertEquals(90, inner.getProgress());

		tap(dialog.findViewById(R.id.setting_dialog_ok_btn));
		assertEquals("180", PrefsHelper.getString("out_ball_color", null));
		assertEquals("0", PrefsHelper.getString("inner_ball_color", null));
		assertEquals("180", SettingCache.get("out_ball_color"));
		// One frame lets the wallpaper apply the new colour. Entity 3 is out_ball in the scene's
		// entity order, and its diffuse texture is expected to be rebuilt from a Pixmap.
		host.frame();
		BaseEntity ball = (BaseEntity) host.entities().get(3);
		assertTrue("the running wallpaper recoloured its outer ball",
				((TextureAttribute) ball.getModelInstance().materials.get(0).get(TextureAttribute.Diffuse))
						.textureDescription.texture.getTextureData() instanceof PixmapTextureData);
	}

	@Test
	public void theOpenButtonPreviewsTheWallpaperServiceAndFinishes() {
		// The open button must start the system screen for changing the live wallpaper, with this
		// service as the chosen component, and then close the settings.
		tap(activity.findViewById(R.id.sett_conf_open_btn_id));
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
		assertEquals(new ComponentName(app, TechBallLiveWallpaperService.class), preview
				.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFinishSettingBroadcastClosesTheScreen() {
		// The activity is expected to close on the "finishSetting" broadcast once the receiver has
		// run.
		app.sendBroadcast(new Intent("finishSetting"));
		TestApp.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theBackAreaOfThePageTitleFinishesTheScreen() {
		activity.findViewById(R.id.back_layout).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void seekBarReleaseSnapsToAStepInTheDirectionOfTheDrag() {
		// Calls the dialog's tracking callbacks directly, so the snap on release can be tested
		// without touch events.
		SeekBarDialog dialog = openSpeedDialog(R.id.setting_sensor_sensitive_id);
		SeekBar bar = (SeekBar) dialog.findViewById(android.R.attr.label);
		TextView value = (TextView) dialog.findViewById(android.R.attr.icon);
		// A drag to the right from 20 to 34 rounds up on release to the next step, 40, and the
		// label shows 5.
		bar.setProgress(20);
		dialog.onStartTrackingTouch(bar);
		bar.setProgress(34);
		dialog.onStopTrackingTouch(bar);
		assertEquals(40, bar.getProgress());
		assertEquals("5", value.getText().toString());

		// Starting at 40 and releasing at 37 is a drag to the left, so 37 rounds down to 30 even
		// though 40 is nearer.
		dialog.onStartTrackingTouch(bar);
		bar.setProgress(37);
		dialog.onStopTrackingTouch(bar);
		assertEquals("a drag to the left rounds down", 30, bar.getProgress());

		// Going from 85 to 89 is a drag to the right. The next step up is 90, which is the top.
		bar.setProgress(85);
		dialog.onStartTrackingTouch(bar);
		bar.setProgress(89);
		dialog.onStopTrackingTouch(bar);
		assertEquals("capped at the top step", 90, bar.getProgress());
		assertEquals("10", value.getText().toString());
	}

	@Test
	public void aClickOnTheBoxTogglesOnceAndTellsEachListenerOnce() {
		DeskSettingItemCheckBoxView sensor = (DeskSettingItemCheckBoxView) row(R.id.setting_sensor_id);
		int[] told = new int[1];
		SettingItemListener counter = new SettingItemListener() {
			@Override
			public boolean onItemToggled(DeskSettingItemBaseView item, Object checked) {
				told[0]++;
				return false;
			}

			@Override
			public boolean onItemValueChanged(DeskSettingItemBaseView item, Object arg) {
				return false;
			}
		};
		// The same listener is added twice, but a toggle must reach it only once, so adding it a
		// second time does not count.
		sensor.addListener(counter);
		sensor.addListener(counter);
		// Clicking the box itself, not the row, must toggle it exactly once and store the new
		// value.
		sensor.checkBox.performClick();
		assertFalse(sensor.checkBox.isChecked());
		assertEquals(1, told[0]);
		assertFalse(PrefsHelper.getBoolean("sensor"));
	}
}
