package com.evrotia.livewallpaper.start;

import android.content.Context;
import android.content.ContextWrapper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.evrotia.livewallpaper.core.wallpaper.BaseWallpaper;
import com.evrotia.livewallpaper.gpu.StandInGL20;
import com.evrotia.livewallpaper.techball.TechBallWallpaper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Runs the wallpaper as TechBallLiveWallpaperService.onCreateApplication makes it, on libGDX's
 * headless backend with the GL stand-in and the app's own assets, one frame at a time: the frame
 * time and the accelerometer are set by the caller.
 */
public final class WallpaperHost {
	public final TechBallWallpaper wallpaper;
	public float deltaSeconds = 1 / 60f;
	public float accelerometerX;
	public float accelerometerY;
	private final MockGraphics graphics;

	public WallpaperHost(Context context) {
		// Its main loop only creates this empty listener; frames are rendered by frame().
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.app.setLogLevel(Application.LOG_ERROR);
		Gdx.gl = Gdx.gl20 = StandInGL20.create();
		Gdx.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, false);
		Gdx.graphics = graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return deltaSeconds;
			}
		};
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}

			@Override
			public float getAccelerometerX() {
				return accelerometerX;
			}

			@Override
			public float getAccelerometerY() {
				return accelerometerY;
			}
		};
		wallpaper = new TechBallWallpaper(context.getApplicationContext());
		wallpaper.create();
		wallpaper.resize(480, 800);
	}

	public void frame() {
		graphics.incrementFrameId();
		wallpaper.render();
	}

	/**
	 * Renders frames until onStart has made the wallpaper ready; false if it never does.
	 */
	public boolean renderUntilReady() throws Exception {
		for (int i = 0; i < 2000 && !(Boolean) field(wallpaper, "ready"); i++) {
			frame();
			Thread.sleep(1);
		}
		return (Boolean) field(wallpaper, "ready");
	}

	public PerspectiveCamera camera() throws Exception {
		Field f = BaseWallpaper.class.getDeclaredField("camera");
		f.setAccessible(true);
		return (PerspectiveCamera) f.get(wallpaper);
	}

	/**
	 * The scene entities, in the order the scene manager updates them.
	 */
	public List<?> entities() throws Exception {
		return (List<?>) field(field(wallpaper, "sceneManager"), "sceneEntities");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
