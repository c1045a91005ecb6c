package com.evrotia.livewallpaper.core.wallpaper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Base of a 3D wallpaper. create makes the asset manager, camera and model batch; while created is
 * set, each frame after the assets have loaded calls loadScene, and once the subclass has had
 * SCENE_FRAMES calls to build its scene, created is cleared and onStart runs. renderScene runs
 * every frame, during loading too. It takes raw input and gestures and ignores them unless a
 * subclass overrides the callback.
 */
public abstract class BaseWallpaper extends GestureDetector.GestureAdapter implements ApplicationListener,
		InputProcessor {
	/**
	 * loadScene calls a subclass gets to build its scene, one model every second call.
	 */
	private static final int SCENE_FRAMES = 14;

	protected AssetManager assets;
	protected PerspectiveCamera camera;
	protected boolean created;
	private ModelBatch batch;
	private int sceneFrames;

	@Override
	public void create() {
		assets = new AssetManager();
		camera = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch = new ModelBatch();
		sceneFrames = 0;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		if (created && assets.update()) {
			loadScene(Gdx.graphics.getDeltaTime());
			if (++sceneFrames >= SCENE_FRAMES) {
				created = false;
				onStart();
			}
		}
		renderScene(batch);
	}

	/**
	 * Called once a frame after the assets have loaded, until the scene is built.
	 */
	protected void loadScene(float delta) {
	}

	/**
	 * Called once, when the scene is built.
	 */
	protected void onStart() {
	}

	protected abstract void renderScene(ModelBatch batch);

	@Override
	public void resize(int width, int height) {
		Gdx.gl.glViewport(0, 0, width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		assets.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
