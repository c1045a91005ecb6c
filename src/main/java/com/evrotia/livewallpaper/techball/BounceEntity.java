/*
 * Makes a ball bob up and down and tumble while idle, and switches to drag rotation once touched.
 * While bouncing, each update advances a phase. The model moves by the change in sine times the
 * amplitude, and turns by spinSpeed degrees about a random axis that is picked again when the
 * phase passes 360. onTouch and startSpin stop the bouncing until reset. onDrag stores angles that
 * the next update applies once about the model's local axes, doubled and negated.
 */
package com.evrotia.livewallpaper.techball;

import android.opengl.Matrix;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * 反弹球
 */
public final class BounceEntity extends BaseEntity {
    /**
     * These defaults are static, and so is phaseSpeed. setAmplitude and resetPeriod therefore
     * change the phase speed for every BounceEntity. The initial phaseSpeed is 7 / 1000 = 0.007.
     */
    private static float defaultAmplitude = 7f;
    private static float defaultPeriod = 1000f;
    private static float phaseSpeed = defaultAmplitude / defaultPeriod;

    private float amplitude;
    private float period;
    private boolean spinning;

    public BounceEntity(ModelInstance instance, String name) {
        super(instance, name);
        amplitude = defaultAmplitude;
        period = defaultPeriod;
        spinning = false;
        bouncing = true;
        phase = 0;
        lastSin = 0;
        // 360 / 1000 = 0.36 degrees, added each update without scaling by deltaTime.
        spinSpeed = 360f / defaultPeriod;
        spinAxis = new Vector3();
        randomizeAxis();
    }

    private final float degreesPerPixel = 0.5625f;
    private boolean bouncing;

    private float lastY;
    private float lastX;
    private float angleX;
    private float angleY;

    private float phase;
    private float lastSin;
    // auto rotate along axis
    private float spinSpeed;
    private Vector3 spinAxis;

    private void randomizeAxis() {
        // Each component is a random value in [0, 1).
        spinAxis.set(MathUtils.random(), MathUtils.random(), MathUtils.random());
    }

    /**
     * 重置状态
     */
    @Override
    public final void reset() {
        spinning = false;
        bouncing = true;
        angleX = 0;
        angleY = 0;
    }

    @Override
    public final void update(float deltaTime) {
        super.update(deltaTime);

        Matrix4 matrix = getModelInstance().transform;

        if (!spinning && bouncing) {
            // After setAmplitude(7), phaseSpeed is 7 / (1000 / 1000 / 4) = 28. With deltaTime
            // 0.016, the phase then grows by 0.448 degrees this frame.
            phase += phaseSpeed * deltaTime;
            // update the model according to the phase
            float sin = MathUtils.sinDeg(phase);
            // Moving by the difference of sines keeps the total vertical offset at amplitude *
            // sin(phase) from the start while amplitude stays unchanged.
            float delta = sin - lastSin;
            getModelInstance().transform.trn(0, delta * amplitude, 0);
            getModelInstance().transform.rotate(spinAxis, spinSpeed);

            // The axis changes when the phase wraps. lastSin is kept unchanged because sin is
            // periodic, so the next delta stays continuous.
            if (phase > 360) {
                randomizeAxis();
            }

            phase %= 360;
            lastSin = sin;
        }

        if (spinning) {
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
            // Angles are doubled and negated: a 10-pixel horizontal drag step turns the ball 11.25
            // degrees the opposite way about the screen's vertical axis.
            xRotation.rotate(new Vector3(localY[0], localY[1], localY[2]), -angleX * 2);
            matrix.mul(xRotation);

            // 纵向滚动时绕模型x轴旋转
            Matrix4 yRotation = new Matrix4();
            yRotation.rotate(new Vector3(localX[0], localX[1], localX[2]), -angleY * 2);
            matrix.mul(yRotation);

            // Cleared so each stored drag step is applied once.
            spinning = false;
        }
    }

    @Override
    public final void onTouch(float x, float y) {
        super.onTouch(x, y);
        // Touching stops the bouncing; only reset turns it back on.
        spinning = true;
        bouncing = false;
        lastX = x;
        lastY = y;
    }

    public final void resetPeriod() {
        period = defaultPeriod;
        // Uses a quarter of the period in seconds: with the default 1000, phaseSpeed = amplitude /
        // 0.25 = 4 * amplitude, and spinSpeed returns to 0.36.
        phaseSpeed = amplitude / (period / 1000f / 4f);
        spinSpeed = 360f / period;
    }

    public final void setAmplitude(float a) {
        amplitude = a;
        phaseSpeed = amplitude / (period / 1000f / 4f);
    }

    public final void onDrag(float x, float y) {
        spinning = true;
        float deltaY = y - lastY;
        float deltaX = x - lastX;
        angleX = deltaX * degreesPerPixel;
        angleY = deltaY * degreesPerPixel;
        lastY = y;
        lastX = x;
    }

    /**
     * Stops the bouncing the same way a touch does, without recording a touch point.
     */
    public final void startSpin() {
        spinning = true;
        bouncing = false;
    }
}
