/*
 * Ball that an animation can drive and a drag can turn. Each update first runs the attached
 * animation. An AlphaAnimation sets the opacity of the first material's blending attribute, and
 * any other animation overwrites the model transform. Then, if onDrag or startRotating flagged a
 * rotation, the stored angles are applied once about the model's local axes and the flag is
 * cleared.
 */
package com.evrotia.livewallpaper.techball;

import android.opengl.Matrix;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.animation.AlphaAnimation;
import com.evrotia.livewallpaper.animation.Animation;

/**
 * 旋转球
 */
public final class RotatingEntity extends BaseEntity {
    public RotatingEntity(String name, ModelInstance instance) {
        super(instance, name);
    }

    private boolean rotating = false;

    private float lastY = 0;
    private float lastX = 0;
    private float angleX = 0;
    private float angleY = 0;

    /**
     * 重置状态
     */
    @Override
    public final void reset() {
        rotating = false;
    }
    
    @Override
    public final void update(float deltaTime) {
        Animation anim = getAnimation();
        // Cleared every frame; running stays false when no animation is attached.
        sharedTransform.clear();
        boolean running = anim != null && anim.getTransformation(deltaTime * 1000, sharedTransform);

        if (running) {
            if (anim instanceof AlphaAnimation) {
                float opacity = sharedTransform.getAlpha();
                ((BlendingAttribute) getInstance().materials.get(0).get(BlendingAttribute.Type)).opacity = opacity;
            } else {
                // Replaces the whole transform, so while such an animation runs, only a drag
                // applied later in the same update survives into the frame.
                getModelInstance().transform.set(sharedTransform.getMatrix());
            }
        }

        Matrix4 matrix = getModelInstance().transform;

        if (rotating) {
            // 计算本地x,y轴
            float localX[] = {
                    1, 0, 0, 0
            };
            float localY[] = {
                    0, 1, 0, 0
            };

            float modelMat[] = new float[16];
            // The inverse maps the world axes into model space, so the drag turns the ball about
            // the screen's axes.
            Matrix.invertM(modelMat, 0, matrix.val, 0);
            Matrix.multiplyMV(localX, 0, modelMat, 0, localX.clone(), 0);
            Matrix.multiplyMV(localY, 0, modelMat, 0, localY.clone(), 0);

            // 横向滚动时绕模型y轴旋转
            Matrix4 xRotation = new Matrix4();
            xRotation.rotate(new Vector3(localY[0], localY[1], localY[2]), angleX);
            matrix.mul(xRotation);

            // 纵向滚动时绕模型x轴旋转
            Matrix4 yRotation = new Matrix4();
            yRotation.rotate(new Vector3(localX[0], localX[1], localX[2]), angleY);
            matrix.mul(yRotation);

            // Cleared so each flagged rotation is applied once.
            rotating = false;
        }
    }

    /**
     * The stored angles are not cleared after use, so this repeats the last drag step: after a
     * 20-pixel horizontal step, the ball turns another 11.25 degrees.
     */
    public final void startRotating() {
        rotating = true;
    }

    private final float degreesPerPixel = 0.5625f;

    /**
     * A press begins a drag gesture: its first drag is measured from here.
     */
    @Override
    public void onTouch(float x, float y) {
        lastX = x;
        lastY = y;
    }

    public final void onDrag(float x, float y) {
        rotating = true;
        float deltaY = y - lastY;
        float deltaX = x - lastX;
        // A 20-pixel horizontal step gives 20 * 0.5625 = 11.25 degrees about the screen's vertical
        // axis.
        angleX = deltaX * degreesPerPixel;
        angleY = deltaY * degreesPerPixel;
        lastY = y;
        lastX = x;
    }

}
