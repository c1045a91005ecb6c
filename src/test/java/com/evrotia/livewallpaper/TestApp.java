/*
 * Puts the app's static singletons back to null and empties the setting cache so that each
 * Robolectric test starts from the application it is given. It also offers small reflection
 * helpers for static fields and a way to run the main looper. fresh has to run before the test
 * touches any of those singletons.
 */
package com.evrotia.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrotia.livewallpaper.setting.PrefsHelper;
import com.evrotia.livewallpaper.setting.SettingCache;
import com.evrotia.livewallpaper.techball.PromotionManager;
import com.evrotia.livewallpaper.techball.TechBallLiveWallpaperService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's singletons outlive a Robolectric test; each test starts them afresh on its own
 * application.
 */
public final class TestApp {
	private TestApp() {
	}

	/**
	 * Nulls each static instance so the next getter builds a new one on this test's application.
	 * The cache map is cleared rather than replaced because the field holds the map itself.
	 */
	public static Application fresh() throws Exception {
		set(PrefsHelper.class, "sInstance", null);
		set(SettingCache.class, "instance", null);
		((Map<?, ?>) get(SettingCache.class, "cache")).clear();
		set(PromotionManager.class, "instance", null);
		set(TechBallLiveWallpaperService.class, "game", null);
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes a static field only: the null owner argument makes Field.set throw for an instance
	 * field.
	 */
	public static void set(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static Object get(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Runs what is due on the paused main looper now, without moving its clock.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
