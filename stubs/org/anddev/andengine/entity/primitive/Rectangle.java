/*
 * Stand-in for the engine's rectangle: an entity with a size that is a touch area over its scene
 * rectangle. Nothing is drawn.
 */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class Rectangle extends Entity {
	protected float mWidth;
	protected float mHeight;

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	/** Nothing is scaled here. */
	public float getWidthScaled() {
		return this.mWidth;
	}

	public float getHeightScaled() {
		return this.mHeight;
	}

	/** Kept for the renderer, which this stand-in has not. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public boolean contains(final float pX, final float pY) {
		final float left = this.getSceneX();
		final float top = this.getSceneY();
		return pX >= left && pX < left + this.mWidth && pY >= top && pY < top + this.mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
