/* Stand-in for the engine's modifier: changes an item over time until it is finished. */
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Steps the modifier and returns the seconds of pSecondsElapsed that it used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();
}
