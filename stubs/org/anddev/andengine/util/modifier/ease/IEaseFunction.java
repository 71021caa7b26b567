/* Stand-in for the engine's ease: the share of the change done after the elapsed time. */
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(float pSecondsElapsed, float pDuration);
}
