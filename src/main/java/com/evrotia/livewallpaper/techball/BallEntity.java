/*
 * Drives one ball model each frame. It can spin the ball on its own about the y axis, at a speed
 * read from the settings. It also turns the ball by the drag steps recorded by onTouch and onDrag,
 * and by a one-shot offset from setDragOffset. An attached animation may then replace the
 * resulting transform. onDrag and setDragOffset only store values, and update applies them and
 * clears them. applyHue rebuilds the diffuse texture from the image at texturePath with its hue
 * shifted, and does so only when the hue differs from the hue of the last rebuild.
 */
package com.evrotia.livewallpaper.techball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.animation.RelativeAnimation;
import com.evrotia.livewallpaper.setting.BitmapHueUtils;
import com.evrotia.livewallpaper.setting.SettingCache;

import java.io.ByteArrayOutputStream;

public final class BallEntity extends BaseEntity {

    private static final String TAG = "BallEntity";
    private String texturePath = "";
    private boolean autoRun;
    /**
     * Converts pointer movement in pixels to degrees of rotation: a 40-pixel horizontal drag step
     * gives angleX = 40 * 0.5625 = 22.5 degrees.
     */
    private final float degreesPerPixel = 0.5625f;

    public BallEntity(ModelInstance instance, String name, boolean clockwise) {
        super(instance, name);

        rotatePending = false;
        dragOffset = 0;
        lastTransform = new Matrix4();
        baseTransform = new Matrix4();
        accumulatedRotation = new Matrix4();
        // hue and lastHue start equal, so applyHue does nothing until setHue stores a different
        // value.
        hue = 0;// hue的初始值
        lastHue = 0;// hue修改前的值
        diffuseAttribute = null;
        textureLoaded = false;
        this.clockwise = clockwise;
        // Automatic spin is on from construction until setAutoRun(false).
        this.autoRun = true;
    }

    /**
     * Set by onDrag and cleared once applyPendingRotation has used angleX and angleY, so each
     * queued drag step turns the ball once.
     */
    private boolean rotatePending = false;

    private float lastY;
    private float lastX;
    private float angleX;
    private float angleY;
    private float spinOffset;
    /**
     * Sum of the horizontal and vertical drag angles applied since the last resetRotation, which
     * zeroes it.
     */
    private float totalAngle;

    /**
     * Degrees of y-axis rotation that the next update applies once with the sign flipped, then
     * zeroes.
     */
    private float dragOffset = 0;

    /**
     * The inverse of the model matrix maps the world x and y directions into model space.
     * Post-multiplying rotations about those mapped axes therefore turns the ball about the
     * screen's axes, however it is already oriented.
     */
    private void applyPendingRotation(Matrix4 matrix) {
        if (rotatePending) {
            // 计算本地x,y轴
            float localX[] = {
                    1, 0, 0, 0
            };
            float localY[] = {
                    0, 1, 0, 0
            };

            float modelMat[] = new float[16];
            // The vectors have w = 0, so the translation in the matrix does not affect the mapped
            // axis directions.
            Matrix.invertM(modelMat, 0, matrix.val, 0);
            // The input is cloned because Android's multiplyMV gives undefined results when the
            // result and input arrays overlap.
            Matrix.multiplyMV(localX, 0, modelMat, 0, localX.clone(), 0);
            Matrix.multiplyMV(localY, 0, modelMat, 0, localY.clone(), 0);

            // 横向滚动时绕模型y轴旋转
            Matrix4 xRotation = new Matrix4();
            // A horizontal drag turns the ball about the screen's vertical axis by angleX degrees.
            xRotation.rotate(new Vector3(localY[0], localY[1], localY[2]), angleX);
            matrix.mul(xRotation);
            accumulatedRotation.mul(xRotation);
            totalAngle += angleX;

            // 纵向滚动时绕模型x轴旋转
            Matrix4 yRotation = new Matrix4();
            yRotation.rotate(new Vector3(localX[0], localX[1], localX[2]), angleY);
            matrix.mul(yRotation);
            accumulatedRotation.mul(yRotation);

            // Keeps a copy of the rotated matrix, scaled uniformly by 0.71. A running
            // RelativeAnimation in update composes on top of this copy.
            lastTransform = matrix.cpy().scale(0.71f, 0.71f, 0.71f);
            totalAngle += angleY;
            rotatePending = false;
        }
    }

    /**
     * 自转
     */
    private boolean clockwise;

    /**
     * 重置状态
     */
    @Override
    public void reset() {
        // Drops any queued drag, but keeps the accumulated rotation and the model's current
        // transform.
        rotatePending = false;
        angleX = 0;
        angleY = 0;
    }

    Matrix4 lastTransform;
    /**
     * Replaced by the transform of each running non-relative animation; relative animations start
     * from it.
     */
    private Matrix4 baseTransform;
    private Matrix4 accumulatedRotation;

    @Override
    public void update(float deltaTime) {
        // An alias of the live transform, so the mul calls below on the model's transform also
        // change this matrix.
        Matrix4 matrix = getModelInstance().transform;
        if (autoRun) {
            int speed = 5;
            // If the setting is missing or not a number, any exception leaves the default speed of
            // 5. With speed 5 and deltaTime 0.02, the ball turns 5 * 7 * 0.02 = 0.7 degrees this
            // frame.
            try {
                SettingCache.getInstance();
                speed = Integer.parseInt((String) SettingCache.get("ball_auto_run_speed"));
            } catch (Exception e) {
            }
            // Clockwise uses a positive angle and the other direction a negative one, both about
            // the y axis set by resetRotationAxis.
            if (clockwise) {
                resetRotationAxis();
                setRotationAngle(speed * 7 * deltaTime);
                // The two setters mark the cached transform dirty, so getTransform rebuilds it
                // with this angle. Post-multiplying applies the turn in the model's own space.
                getModelInstance().transform.mul(getTransform().getMatrix());
            } else {
                resetRotationAxis();
                setRotationAngle(-speed * 7 * deltaTime);
                getModelInstance().transform.mul(getTransform().getMatrix());
            }
        }
        // The queued drag is applied after the automatic spin, in the same frame.
        applyPendingRotation(matrix);
        resetRotationAxis();
        // With a zero offset, getTransform skips the rotate step, so only the base translation and
        // scale are multiplied in.
        setRotationAngle(-dragOffset);
        getModelInstance().transform.mul(getTransform().getMatrix());
        dragOffset = 0;

        // 执行动画，并覆盖旋转操作
        Animation anim = getAnimation();
        if (anim != null) {
            // sharedTransform is one static object for all entities, so it is cleared before this
            // animation fills it.
            sharedTransform.clear();
            // The frame time is scaled by 1000 before it is passed to the animation.
            boolean running = anim.getTransformation(deltaTime * 1000, sharedTransform);

            if (running) {
                // A relative animation is layered on baseTransform and the last drag snapshot. Any
                // other animation sets the transform outright, and the result becomes the new
                // baseTransform.
                if (anim instanceof RelativeAnimation) {
                	Matrix4 modelTransform = getModelInstance().transform;
                    modelTransform.idt();
                    modelTransform.mul(baseTransform);
                    modelTransform.mul(lastTransform);
                    modelTransform.mul(sharedTransform.getMatrix());
                } else {
                    Matrix4 modelTransform = getModelInstance().transform;
                    modelTransform.idt();
                    modelTransform.mul(sharedTransform.getMatrix());
                    this.baseTransform = modelTransform.cpy();
                }
            } else {
                applyPendingRotation(matrix);
            }
        }
    }

    public final void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    public final void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    /**
     * reset all the rotation
     */
    public final void resetRotation() {
        // Clears only the bookkeeping; the model's transform keeps its current orientation.
        accumulatedRotation.idt();
        totalAngle = 0;
        spinOffset = 0;
    }

    /**
     * 设置偏移
     * 
     * @param offset 偏移量
     */
    public final void setDragOffset(float offset) {
        dragOffset = offset;
    }

    /**
     * A press begins a drag gesture: its first drag is measured from here.
     */
    @Override
    public void onTouch(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * Measures from the last drag point, or from the press that began the gesture.
     */
    public final void onDrag(float x, float y) {
        // Each call overwrites the stored angles rather than adding to them, so if two drags
        // arrive before the next update, only the latest step is applied.
        rotatePending = true;
        float deltaY = y - lastY;
        float deltaX = x - lastX;
        angleX = deltaX * degreesPerPixel;
        angleY = deltaY * degreesPerPixel;
        Log.i("angle", "Xangle:\t" + angleX + "Yangle:\t" + angleY);
        lastY = y;
        lastX = x;
    }

    Bitmap bitmap;
    private float hue;
    private float lastHue;
    TextureAttribute diffuseAttribute;
    private boolean textureLoaded;
    byte[] textureData;

    /**
     * The first call that finds a change reads the texture file and caches its bytes in
     * textureData. Each later change decodes a fresh bitmap from those original bytes, so hue
     * shifts do not build on each other.
     */
    public final void applyHue() {
        boolean modified = false;
        if (hue != lastHue) {
            Gdx.app.log(TAG, "当前hue值:\t" + hue + "上一次的hue值:\t" + lastHue);
            Gdx.app.log(TAG, "正在读取文件。并修改纹理属性...");

            Bitmap bm = null;
            // The first material must carry a diffuse TextureAttribute; its descriptor's texture
            // is swapped below.
            TextureDescriptor textureDescription = ((TextureAttribute) getInstance().materials.get(0).get(
                    TextureAttribute.Diffuse)).textureDescription;

            FileHandle fileHandle = Gdx.files.internal(texturePath);
            if (!textureLoaded) {
                textureData = fileHandle.readBytes();
                textureLoaded = true;
            }
            bitmap = BitmapFactory.decodeByteArray(textureData, 0, textureData.length);
            bm = BitmapHueUtils.adjustHue(Bitmap.createBitmap(bitmap), hue);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] colorPicData = baos.toByteArray();
            bm.recycle();
            // The shifted bitmap is PNG-encoded at quality 100 and then decoded into a libGDX
            // Pixmap, since this Pixmap constructor takes encoded image bytes.
            final Pixmap textureBm = new Pixmap(colorPicData, 0, colorPicData.length);
            final Texture newTexture = new Texture(textureBm);
            // The old texture is disposed before the new one takes its place, so its GL memory is
            // released. Creating a Texture needs the GL thread.
            textureDescription.texture.dispose();
            textureDescription.texture = newTexture;
            modified = true;
        }
        // lastHue moves only after a rebuild, so a hue set while nothing changed is still picked
        // up by the next call.
        if (modified) {
            lastHue = hue;
        }
    }

    /**
     * Only records the value; applyHue does the texture work.
     */
    public final void setHue(float hue) {
        this.hue = hue;
    }

    /**
     * The hue the texture was loaded with, so a later change back to 0 is seen as a change.
     */
    public final void setLoadedHue(float hue) {
        this.hue = hue;
        this.lastHue = hue;
    }
}
