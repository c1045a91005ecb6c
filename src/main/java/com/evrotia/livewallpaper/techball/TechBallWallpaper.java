/*
 * Runs the tech-ball wallpaper: create queues the model and texture assets, loadScene builds one
 * entity on each even call from 2 to 14 and hands it to the SceneManager, and renderScene updates
 * the entities, applies tilt and scroll, then draws each model. Home-screen scroll arrives through
 * offsetChange and waits in pendingRotation until a render passes it to the scenes and balls.
 * Long-press and drag events reach the SceneManager and entities only after onStart sets ready. A
 * broadcast receiver is registered in create and resume and removed in pause.
 */
package com.evrotia.livewallpaper.techball;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.evrotia.livewallpaper.core.wallpaper.BaseWallpaper;
import com.evrotia.livewallpaper.framework.launcher.WallpaperBroadcastReceiver;
import com.evrotia.livewallpaper.framework.launcher.WallpaperLongClickListener;
import com.evrotia.livewallpaper.setting.BallColorChangeListener;
import com.evrotia.livewallpaper.setting.BitmapHueUtils;
import com.evrotia.livewallpaper.setting.SettingCache;

/**
 * 酷炫球的业务实现主类
 */
public final class TechBallWallpaper extends BaseWallpaper implements AndroidWallpaperListener,
		WallpaperLongClickListener, BallColorChangeListener {

	private SceneManager sceneManager;
	ModelInstance cubeInstance;
	// 自定义变量,代表上一次的偏移量
	private float prevOffset;
	WallpaperBroadcastReceiver wallpaperReceiver;
	// 各个模型
	private ModelInstance scene1Instance, scene2Instance, scene3Instance;
	private ModelInstance outerBallInstance;
	private ModelInstance innerBallInstance;
	private ModelInstance lightInstance;
	private Context context;
	private RotatingEntity lightEffect;
	/**
	 * Counts loadScene calls; the switch keys on it so model creation is spread over several
	 * frames.
	 */
	private int frameCount = 0;
	/**
	 * Previous low-pass filtered accelerometer values; each frame's change is measured against
	 * them.
	 */
	private float prevAccelX, prevAccelY;
	/**
	 * Weight of the newest accelerometer reading in the low-pass filter; renderScene sets it to
	 * 0.1 times the sensor speed setting.
	 */
	public static volatile float smoothFactor = 0.1f;
	/**
	 * Degrees of scroll collected by offsetChange and cleared once renderScene has handed them on.
	 */
	private float pendingRotation;// 滑动增量
	/**
	 * Degrees of camera turn per unit of filtered accelerometer change.
	 */
	private float rotateSpeed = 8.0f;// 重力感应滑动系数
	/**
	 * Centre of the inner ball's bounding box, set in loadScene; the camera tilts around this
	 * point.
	 */
	private Vector3 ballCenter = new Vector3();
	/**
	 * True between onLongClickStart and onLongClickEnd; drags reach the entities only while it is
	 * set.
	 */
	private boolean touchHeld = false;
	/**
	 * Set by onStart; the long-press handlers and per-frame hue application do nothing until then.
	 */
	private boolean ready = false;
	float accumulatedX = 0;
	float accumulatedY = 0;
	boolean flagR = false;
	private boolean loaded = false;

	private int hueValue = 0;

	public TechBallWallpaper(Context context) {

		Log.i("cycle", "初始化......");
		this.context = context;
		if (sceneManager == null) {
			sceneManager = new SceneManager();
		}

	}

	/**
	 * 注册壁纸事件广播
	 */
	private void registerWallpaperReceiver() {
		// Any earlier receiver is dropped first, so repeated calls from create and resume leave
		// exactly one registered; a failed unregister is ignored.
		if (wallpaperReceiver != null) {
			try {
				context.unregisterReceiver(wallpaperReceiver);
			} catch (Exception e) {
			}
		}
		wallpaperReceiver = new WallpaperBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gtp.nextlauncher.livewallpaper.event");
		context.registerReceiver(wallpaperReceiver, filter);
	}

	@Override
	public void onLongClickEnd() {
		if (!ready) {
			return;
		}
		Log.i("cycle", "长按结束...........");
		touchHeld = false;
		if (sceneManager != null) {
			sceneManager.onLongPressEnd();
		}
	}

	@Override
	protected void loadScene(float delta) {

		super.loadScene(delta);
		frameCount++;
		// Each case runs once, on an even call count, so one model is built per frame; the inner
		// ball (10) must come before the cube (12) because the cube's amplitude reads the inner
		// ball's radius.
		switch (frameCount) {
		case 2:
			// 加载过程的包含场景
			scene1Instance = new ModelInstance(assets.get("data/original/ex_sence_1.obj",
					Model.class));
			scene1Instance.materials.get(0).set(
					TextureAttribute.createDiffuse(assets.get("data/original/ex_sence_1_texture.png",
							Texture.class)));
			SceneEntity sceneEntity1 = new SceneEntity(scene1Instance, "sence_1");
			sceneEntity1.setTexturePath("data/original/ex_sence_1_texture.png");
			sceneManager.addEntity(sceneEntity1);
			break;
		case 4:
			scene2Instance = new ModelInstance(assets.get("data/original/ex_sence_2.obj",
					Model.class));
			scene2Instance.materials.get(0).set(
					TextureAttribute.createDiffuse(assets.get("data/original/ex_sence_2_texture.png",
							Texture.class)));
			SceneEntity sceneEntity2 = new SceneEntity(scene2Instance, "sence_2");
			sceneEntity2.setTexturePath("data/original/ex_sence_2_texture.png");
			sceneManager.addEntity(sceneEntity2);
			break;
		case 6:
			scene3Instance = new ModelInstance(assets.get("data/original/ex_sence_3.obj",
					Model.class));
			scene3Instance.materials.get(0).set(
					TextureAttribute.createDiffuse(assets.get("data/original/ex_sence_3_texture.png",
							Texture.class)));
			SceneEntity sceneEntity3 = new SceneEntity(scene3Instance, "sence_3");
			sceneEntity3.setTexturePath("data/original/ex_sence_3_texture.png");
			sceneManager.addEntity(sceneEntity3);
			break;
		case 8:
			SettingCache.getInstance();

			outerBallInstance = new ModelInstance(assets.get("data/original/outer_ball.obj",
					Model.class));
			Material mat = outerBallInstance.materials.get(0);

			Texture texture = assets.get("data/original/outer_ball_texture.png", Texture.class);
			// A non-zero hue from settings swaps the loaded texture for a hue-shifted copy built
			// from the same file.
			float hue = Float.parseFloat(String.valueOf(SettingCache.get("out_ball_color")));
			if (hue != 0) {// 需要进行色相处理
				texture.dispose();
				texture = BitmapHueUtils.createHueTexture(context,
						"data/original/outer_ball_texture.png", hue);
			}

			TextureAttribute ta = TextureAttribute.createDiffuse(texture);
			// Standard alpha blending, so the ball's transparent texels let the models behind it
			// show through.
			BlendingAttribute ba = new BlendingAttribute(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE_MINUS_SRC_ALPHA);
			mat.set(ba);
			mat.set(ta);
			BallEntity outer = new BallEntity(outerBallInstance, "out_ball", true);
			outer.setTexturePath("data/original/outer_ball_texture.png");
			outer.setLoadedHue(hue);
			sceneManager.addEntity(outer);
			break;
		case 10:
			SettingCache.getInstance();

			innerBallInstance = new ModelInstance(assets.get("data/original/inner_ball.obj",
					Model.class));
			Material mat2 = innerBallInstance.materials.get(0);

			Texture texture2 = assets.get("data/original/inner_ball_texture.png", Texture.class);
			float hue2 = Float.parseFloat(String.valueOf(SettingCache.get("inner_ball_color")));
			if (hue2 != 0) {// 需要进行色相处理
				texture2.dispose();
				Gdx.app.log("TechBall", "Hue值不是0 要进行转化内球。。。");
				texture2 = BitmapHueUtils.createHueTexture(context,
						"data/original/inner_ball_texture.png", hue2);
			}

			TextureAttribute ta2 = TextureAttribute.createDiffuse(texture2);
			BlendingAttribute ba2 = new BlendingAttribute(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE_MINUS_SRC_ALPHA);
			mat2.set(ba2);
			mat2.set(ta2);
			BallEntity inner = new BallEntity(innerBallInstance, "inner_ball", false);
			inner.setTexturePath("data/original/inner_ball_texture.png");
			inner.setLoadedHue(hue2);
			sceneManager.addEntity(inner);
			// The tilt pivot is the centre of the inner ball model's bounding box.
			BoundingBox bb = new BoundingBox();
			innerBallInstance.model.calculateBoundingBox(bb);
			Vector3 center = bb.getCenter(new Vector3());
			ballCenter.set(center);
			break;
		case 12:
			cubeInstance = new ModelInstance(assets.get("data/original/cube.obj", Model.class));
			Material matcube = cubeInstance.materials.get(0);
			BlendingAttribute ba3 = new BlendingAttribute(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE_MINUS_SRC_ALPHA);
			matcube.set(TextureAttribute.createDiffuse(assets.get("data/original/cube_texture.png",
					Texture.class)));
			matcube.set(ba3);
			BounceEntity cubeEntity = new BounceEntity(cubeInstance, "cube");
			// Amplitude is radius times sin 45 degrees times 0.5 times 0.6, about 0.212 of the
			// radius; a radius of 100 gives about 21.2.
			cubeEntity.setAmplitude(sceneManager.findEntity("inner_ball").getRadius()
					* MathUtils.sinDeg(45f) * 0.5f * 0.6f);
			cubeEntity.resetPeriod();
			sceneManager.addEntity(cubeEntity);
			break;
		case 14:
			lightInstance = new ModelInstance(assets.get("data/original/light.obj", Model.class));
			Material matl = lightInstance.materials.get(0);
			Texture texturel = assets.get("data/original/light_texture.png", Texture.class);

			TextureAttribute tal = new TextureAttribute(TextureAttribute.Diffuse, texturel);
			BlendingAttribute bal = new BlendingAttribute(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE_MINUS_SRC_ALPHA);
			IntAttribute ia = new IntAttribute(IntAttribute.CullFace, 1);

			matl.set(tal);
			matl.set(bal);
			matl.set(ia);
			lightInstance.materials.add(matl);
			RotatingEntity lightEntity = new RotatingEntity("light", lightInstance);
			// The light starts disabled; renderScene draws it only while its entity is enabled,
			// and SceneManager switches that on a long press.
			lightEntity.setEnabled(false);
			sceneManager.addEntity(lightEntity);

			break;

		}
	}

	@Override
	public void onLongClickStart(float x, float y) {
		if (!ready) {
			return;
		}
		Log.i("cycle", "longlongClickStart");
		touchHeld = true;
		if (sceneManager != null) {
			sceneManager.onLongPressStart(x, y);
		}
	}

	@Override
	protected void renderScene(ModelBatch batch) {
		// The depth test is set back to LEQUAL at the start of every frame because the light draw
		// below changes this shared default.
		DefaultShader.defaultDepthFunc = GL20.GL_LEQUAL;

		// 更新场景实体
		if (sceneManager != null) {
			sceneManager.updateEntities(Gdx.graphics.getDeltaTime());
		}

		// The light is looked up once and cached; before loadScene has added it the lookup gives
		// null and is retried on the next frame.
		if ((sceneManager != null) && (lightEffect == null)) {
			this.lightEffect = (RotatingEntity) sceneManager.findEntity("light");
		}

		if (!created) {
			boolean isOpenSensor = true;
			try {
				SettingCache.getInstance();

				// If the setting cannot be read, the sensor stays on.
				isOpenSensor = (Boolean) SettingCache.get("sensor");

			} catch (Exception e) {

			}

			if (isOpenSensor) {
				smoothFactor = 0.5f;// 低通滤波器
				int sensorSpeed = 3;
				try {
					SettingCache.getInstance();
					sensorSpeed = Integer.parseInt((String) SettingCache.get("sensor_speed"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With the default speed of 3 the newest reading gets a weight of 0.3.
				smoothFactor = 0.1f * sensorSpeed;

				// Low-pass filter: new = raw times k plus previous times (1 minus k); with k 0.3,
				// previous 0 and raw 1.0 the filtered value is 0.3.
				float newAccelX = (float) (Gdx.input.getAccelerometerX() * smoothFactor + prevAccelX
						* (1.0 - smoothFactor));
				float newAccelY = (float) (Gdx.input.getAccelerometerY() * smoothFactor + prevAccelY
						* (1.0 - smoothFactor));

				// 得到增量
				float deltaX = newAccelX - prevAccelX;
				float deltaY = newAccelY - prevAccelY;

				accumulatedX += deltaX;
				accumulatedY += deltaY;

				// Only the larger of the two axis changes is tested against the threshold, so
				// jitter below 0.08 leaves the camera still.
				float maxDelta = Math.max(Math.abs(deltaY), Math.abs(deltaX));
				// 滑动阈值，大于阈值才开始旋转
				if (maxDelta > 0.08f) {

					// Only the X change drives the turn, about the Y axis through the ball centre;
					// a change of 0.3 turns the camera 0.3 times 8 = 2.4 degrees.
					camera.rotateAround(ballCenter, Vector3.Y, deltaX * rotateSpeed);

				}
				// The filtered values become the baseline for the next frame's filter and change.
				prevAccelX = newAccelX;
				prevAccelY = newAccelY;
			}

			((SceneEntity) sceneManager.findEntity("sence_1")).setAngle(pendingRotation);
			((SceneEntity) sceneManager.findEntity("sence_2")).setAngle(pendingRotation);
			((SceneEntity) sceneManager.findEntity("sence_3")).setAngle(pendingRotation);
			((BallEntity) sceneManager.findEntity("inner_ball")).setDragOffset(pendingRotation);
			((BallEntity) sceneManager.findEntity("out_ball")).setDragOffset(pendingRotation);
			// Cleared after it has been handed to all five entities, so each scroll step is
			// applied once.
			pendingRotation = 0;
		}
		camera.update(true);

		// Hue values set through onColorChanged are pushed to both balls every frame once ready.
		if (ready) {
			((BallEntity) sceneManager.findEntity("out_ball")).applyHue();
			((BallEntity) sceneManager.findEntity("inner_ball")).applyHue();
		}

		// Each model gets its own begin/end pass, in the order scenes, cube, inner ball, outer
		// ball, then light, so the blended balls and the light are drawn after the scenes.
		if (scene1Instance != null) {
			batch.begin(camera);
			batch.render(scene1Instance);
			batch.end();
		}
		if (scene2Instance != null) {
			batch.begin(camera);
			batch.render(scene2Instance);
			batch.end();
		}
		if (scene3Instance != null) {
			batch.begin(camera);
			batch.render(scene3Instance);
			batch.end();
		}
		if (cubeInstance != null) {
			batch.begin(camera);
			batch.render(cubeInstance);
			batch.end();
		}

		if (innerBallInstance != null) {
			batch.begin(camera);
			batch.render(innerBallInstance);
			batch.end();
		}
		if (outerBallInstance != null) {
			batch.begin(camera);
			batch.render(outerBallInstance);
			batch.end();
		}
		if (lightInstance != null) {
			if (lightEffect.isEnabled()) {
				// The depth function is changed only for the light draw, and the next frame's
				// first line restores LEQUAL.
				DefaultShader.defaultDepthFunc = 0;
				batch.begin(camera);
				batch.render(lightInstance);
				batch.end();
			}
		}
	}

	@Override
	public void onColorChanged(String outBallHue, String innerBallHue) {
		float cOutBallHue = 0;
		float cInnerBallHue = 0;
		// If either string fails to parse, the inner hue falls back to 0 while the outer hue keeps
		// any value already parsed; for "30" and "x" the outer hue is 30 and the inner hue is 0.
		try {
			cOutBallHue = Float.parseFloat(outBallHue);
			cInnerBallHue = Float.parseFloat(innerBallHue);
		} catch (NumberFormatException e) {
			// 默认还原
			cInnerBallHue = 0;
		} catch (Exception e) {
		}
		Gdx.app.log("TechBall", "外球的hue值:\t" + cOutBallHue);
		Gdx.app.log("TechBall", "内球的hue值:\t" + cInnerBallHue);

		// A ball may not exist yet if loadScene has not reached it, hence the null checks.
		BallEntity out = (BallEntity) sceneManager.findEntity("out_ball");
		if (out != null) {
			out.setHue(cOutBallHue);
		}
		BallEntity inner = (BallEntity) sceneManager.findEntity("inner_ball");
		if (inner != null) {
			inner.setHue(cInnerBallHue);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("cycle", "模型的数量:" + sceneManager.sceneEntities.size());

		ready = true;
	}

	@Override
	public void create() {
		super.create();
		Gdx.app.log("TechBall", "creaet......");

		// Loads are only queued here; loadScene fetches each asset by the same path string, so the
		// paths in both places must match exactly.
		assets.load("data/original/ex_sence_1.obj", Model.class);
		assets.load("data/original/ex_sence_1_texture.png", Texture.class);
		assets.load("data/original/ex_sence_2.obj", Model.class);
		assets.load("data/original/ex_sence_2_texture.png", Texture.class);
		assets.load("data/original/ex_sence_3.obj", Model.class);
		assets.load("data/original/ex_sence_3_texture.png", Texture.class);
		assets.load("data/original/outer_ball.obj", Model.class);
		assets.load("data/original/outer_ball_texture.png", Texture.class);
		assets.load("data/original/inner_ball.obj", Model.class);
		assets.load("data/original/inner_ball_texture.png", Texture.class);
		assets.load("data/original/cube.obj", Model.class);
		assets.load("data/original/cube_texture.png", Texture.class);
		assets.load("data/original/light.obj", Model.class);
		assets.load("data/original/light_texture.png", Texture.class);

		created = true;
		// This wallpaper sees input before the gesture detector, which also reports its gestures
		// to this object.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, new GestureDetector(this)));

		registerWallpaperReceiver();
	}

	/**
	 * int xPixelOffset, int yPixelOffset相邻两次offsetChange间的桌面滚动的像素值
	 */
	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		// 计算增量值
		pendingRotation += (xOffset - prevOffset) * 360f;
		// The previous offset is stored after the change is taken; a sweep of 1.0 in xOffset maps
		// to 360 degrees, so moving from 0.25 to 0.5 adds 90 degrees, which builds up until
		// renderScene uses it.
		prevOffset = xOffset;

		Log.i("off", "offsetChange:\t" + xOffset);
	}

	@Override
	public void pause() {
		super.pause();
		Gdx.app.log("TechBall", "pause......");

		// Unregistering here pairs with registering again in resume; the field is nulled so
		// registerWallpaperReceiver does not unregister the same receiver a second time.
		if (wallpaperReceiver != null) {
			context.unregisterReceiver(wallpaperReceiver);
			wallpaperReceiver = null;
		}

	}

	@Override
	public void previewStateChange(boolean isPreviewing) {

	}

	@Override
	public void iconDropped(int x, int y) {
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		Gdx.app.log("TechBall", "resize......");
		camera.viewportHeight = height;
		camera.viewportWidth = width;

		// 根据横竖屏调整摄像机的位置
		if (width < height) {
			camera.position.set(0f, 0f, 260f);
		} else {
			camera.position.set(0f, 0f, 230f);
		}
		camera.lookAt(0, 0, 0);
		camera.near = 1f;
		camera.far = 1000f;
		camera.update(true);
	}

	@Override
	public void resume() {
		super.resume();
		Gdx.app.log("TechBall", "resume......");
		// 重新注册壁纸事件广播
		registerWallpaperReceiver();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {

		Gdx.app.log("TechBall", "当前色相值:\t" + hueValue);
		return super.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Drags move the balls, light and cube only during a long press and only for the first
		// pointer; the event is always reported as handled.
		if (touchHeld && pointer <= 0) {
			((BallEntity) sceneManager.findEntity("out_ball")).onDrag(x, y);

			((BallEntity) sceneManager.findEntity("inner_ball")).onDrag(x, y);

			((RotatingEntity) sceneManager.findEntity("light")).onDrag(x, y);

			((BounceEntity) sceneManager.findEntity("cube")).onDrag(x, y);
		}
		return true;
	}

}
