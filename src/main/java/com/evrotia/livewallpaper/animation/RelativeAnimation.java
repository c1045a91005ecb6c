package com.evrotia.livewallpaper.animation;

/**
 * An animation whose matrix is laid over the entity's stored base and drag transforms instead of
 * replacing them.
 */
public abstract class RelativeAnimation extends Animation {
}
