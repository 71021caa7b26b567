/*
 * Stand-in for the engine's timer: calls back each time the given seconds have passed, again and
 * again when it resets itself.
 */
package org.anddev.andengine.engine.handler.timer;

public class TimerHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mSecondsPassed = 0;
	private boolean mExpired = false;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mAutoReset = pAutoReset;
		this.mCallback = pCallback;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsPassed += pSecondsElapsed;
		while (!this.mExpired && this.mSecondsPassed >= this.mTimerSeconds) {
			this.mSecondsPassed -= this.mTimerSeconds;
			this.mExpired = !this.mAutoReset;
			this.mCallback.onTimePassed(this);
		}
	}
}
