/*
 * Scene model that applies a pending, negated rotation angle once per update, and can replace its
 * whole transform with the final matrix of a frame animation.
 */
package com.evrotia.livewallpaper.techball;

import android.util.Log;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.evrotia.livewallpaper.action.Action;
import com.evrotia.livewallpaper.action.AnimationFrame;
import com.evrotia.livewallpaper.animation.Transformation;

/**
 * 场景实体
 */
public final class SceneEntity extends BaseEntity {

	String typeName = "SenceEntity";
	private float angle;
	private float prevX = 0;
	private float prevY = 0;
	private String texturePath = "";
	private float totalRotation = 0;
	private boolean dirty = false;
	private final AnimationFrame animationFrame = new Transformation();

	public SceneEntity(ModelInstance modelInstance, String name) {
		super(modelInstance, name);
	}

	@Override
	public final void update(float deltaTime) {

		Matrix4 mx4 = getModelInstance().transform;

		resetRotationAxis();
		setRotationAngle(-angle);// 默认逆时针旋转，需要取负

		// The entity transform is multiplied into the model transform, so rotations pile up frame
		// after frame; angle is cleared next so each setAngle value turns the model in one update
		// only.
		mx4.mul(getTransform().getMatrix());
		// 运动完成
		angle = 0;

		Action action = (Action) getAnimation();
		if (action != null) {
			animationFrame.reset();
			// Action time runs in milliseconds, so the delta in seconds is multiplied by 1000.
			boolean finished = action.update(deltaTime * 1000, animationFrame);
			if (finished && action instanceof AnimationFrame) {
				Matrix4 matrix4 = getModelInstance().transform;
				matrix4.idt();
				matrix4.mul(animationFrame.getMatrix());
			}
		}

	}

	public final void setTexturePath(String texturePath) {
		this.texturePath = texturePath;
	}

	/**
	 * @param degrees
	 *            旋转角度,逆时针为正
	 */
	public final void setAngle(float degrees) {
		this.angle = degrees;
		// totalRotation keeps the same negated sense that update applies.
		totalRotation += -angle;
		if (angle > 0) {
			Log.i("off", "角度:" + angle);
		}
	}

}
