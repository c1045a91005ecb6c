/*
 * Base for the scene's ball entities. It holds a libGDX ModelInstance, a name, and a radius
 * derived from the model's bounding box. It also holds an optional Animation, which is started
 * when attached, and translation, scale and rotation fields that getTransform turns into a cached
 * matrix. Subclasses override update, reset and onTouch, which do nothing here. They mark the
 * cached matrix stale through setRotationAngle or resetRotationAxis, so the next getTransform call
 * rebuilds it.
 */
package com.evrotia.livewallpaper.techball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Disposable;
import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.animation.Transformation;

public abstract class BaseEntity implements Disposable, com.evrotia.livewallpaper.framework.launcher.Touchable {
    /**
     * Scratch object shared by every entity. Each user clears it before filling it, and its
     * contents are only valid until another entity's update uses it.
     */
    protected static final Transformation sharedTransform = new Transformation();

    protected float translateX;
    protected float translateY;
    protected float translateZ;

    protected boolean active = true;
    private boolean enabled = true;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float scaleZ = 1.0f;
    protected float rotationAngle = 0;
    /**
     * Starts as the zero vector; resetRotationAxis sets it to the y axis before a rotation is
     * built.
     */
    protected Vector3 rotationAxis = new Vector3();

    /**
     * Set only by setRotationAngle and resetRotationAxis. Changing the translate or scale fields
     * directly takes effect at the next rebuild after one of those calls.
     */
    private boolean transformDirty;
    private Transformation transformCache;

    private ModelInstance instance;
    private Animation animation;
    private String name;
    private float radius;

    public BaseEntity(ModelInstance i, String name) {
        instance = i;
        this.name = name;
        BoundingBox box = new BoundingBox();
        instance.model.calculateBoundingBox(box);
        Gdx.app.log("TechBall", "cube bound = " + box);
        // Half the bounding box diagonal: a 2 x 2 x 2 box has a diagonal of about 3.46, so the
        // radius is about 1.73.
        radius = box.getDimensions(new Vector3()).len() / 2;
    }

    @Override
    public void reset() {
    }

    public void update(float deltaTime) {
    }

    @Override
    public void onTouch(float x, float y) {
    }

    /**
     * Attaching starts the animation at once; passing null detaches the current one.
     */
    public final void setAnimation(Animation action) {
        animation = action;
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * sets whether this entity is enabled.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * set the rotation angle (in degrees) for the entity
     */
    public final void setRotationAngle(float degrees) {
        rotationAngle = degrees;
        transformDirty = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Implements Disposable.
     */
    @Override
    public void dispose() {
    }

    /**
     * resets the Rotation axis
     */
    public final void resetRotationAxis() {
        rotationAxis.set(0, 1, 0);
        transformDirty = true;
    }

    /**
     * @return Returns the transform of this entity. restriction: avoid
     *         instantiation.
     */
    public final Transformation getTransform() {
        // Created lazily on first use and then reused, so repeated calls allocate nothing.
        if (transformCache == null) {
            transformCache = new Transformation();
        }

        Transformation m = transformCache;

        if (transformDirty) {
            // Rebuild order is translate, then scale, then rotate. Since libGDX post-multiplies, a
            // point is rotated first, then scaled, then translated. Scale and rotation are skipped
            // at their identity values.
            transformCache.clear();
            m.getMatrix().translate(translateX, translateY, translateZ);
            if (scaleX != 1 || scaleY != 1 || scaleZ != 1) {
                m.getMatrix().scale(scaleX, scaleY, scaleZ);
            }
            if (rotationAngle != 0) {
                m.getMatrix().rotate(rotationAxis, rotationAngle);
            }
            transformDirty = false;
        }

        // The same cached object is returned on every call, so its contents change when the
        // transform is next rebuilt.
        return m;
    }

    public final ModelInstance getInstance() {
        return instance;
    }

    public final Animation getAnimation() {
        return animation;
    }

    public final float getRadius() {
        return radius;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the same object as getInstance.
     */
    public final ModelInstance getModelInstance() {
        return instance;
    }

}
