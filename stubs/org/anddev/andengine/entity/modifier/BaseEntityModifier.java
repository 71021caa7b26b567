/*
 * Part of the engine stand-in: the timing that the engine's timed modifiers share. The value goes
 * from its start to its end over the duration through the ease; the listener hears of the first
 * step and of the last, on which the end value is set. A duration of 0 ends on the first step.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed = 0;
	private boolean mStarted = false;
	private boolean mFinished = false;

	protected BaseEntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mListener = pListener;
		this.mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
	}

	/** Sets the item's value for the given share of the change, 0 at the start and 1 at the end. */
	protected abstract void onSetValue(IEntity pItem, float pPercentage);

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		this.onSetValue(pItem, this.mFinished ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
		if (this.mFinished && this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}
}
