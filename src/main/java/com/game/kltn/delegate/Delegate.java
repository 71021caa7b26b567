/*
 * A callback interface that takes no arguments and returns nothing.
 */
package com.game.kltn.delegate;

public class Delegate {
	public interface Simple {
		public void invoke();
	}
}
