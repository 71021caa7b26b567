/*
 * Stand-in for the engine's scene, written from this project's callers: the root entity, its
 * update handlers, its touch areas and its touch listener.
 */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}

	private final ArrayList<TimerHandler> mUpdateHandlers = new ArrayList<TimerHandler>();
	private final ArrayList<Rectangle> mTouchAreas = new ArrayList<Rectangle>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mOnSceneTouchListenerBindingEnabled = false;
	private boolean mTouchAreaBindingEnabled = false;
	private boolean mListenerBound = false;
	private Rectangle mBoundTouchArea;

	/** Nothing is drawn, so the background is not kept. */
	public void setBackground(final ColorBackground pBackground) {
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	public void registerUpdateHandler(final TimerHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void registerTouchArea(final Rectangle pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) {
		this.mOnSceneTouchListener = pListener;
	}

	public void setOnSceneTouchListenerBindingEnabled(final boolean pEnabled) {
		this.mOnSceneTouchListenerBindingEnabled = pEnabled;
	}

	public void setTouchAreaBindingEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingEnabled = pEnabled;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final TimerHandler handler : new ArrayList<TimerHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		super.onUpdate(pSecondsElapsed);
	}

	/**
	 * A gesture whose DOWN the listener, or an area, consumed with binding on goes on to it first.
	 * Otherwise the areas are tried, the last registered first, and the first that contains the
	 * point and returns true consumes the event; the listener gets what no area consumed.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final boolean gestureEnds = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();

		if (this.mListenerBound) {
			this.mListenerBound = !gestureEnds;
			if (this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
				return true;
			}
		}
		final Rectangle bound = this.mBoundTouchArea;
		if (bound != null) {
			if (gestureEnds) {
				this.mBoundTouchArea = null;
			}
			if (bound.onAreaTouched(pSceneTouchEvent, x - bound.getSceneX(), y - bound.getSceneY())) {
				return true;
			}
		}

		final ArrayList<Rectangle> areas = new ArrayList<Rectangle>(this.mTouchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			final Rectangle area = areas.get(i);
			if (area.contains(x, y) && area.onAreaTouched(pSceneTouchEvent, x - area.getSceneX(), y - area.getSceneY())) {
				if (this.mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
					this.mBoundTouchArea = area;
				}
				return true;
			}
		}

		if (this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
			if (this.mOnSceneTouchListenerBindingEnabled && action == TouchEvent.ACTION_DOWN) {
				this.mListenerBound = true;
			}
			return true;
		}
		return false;
	}
}
