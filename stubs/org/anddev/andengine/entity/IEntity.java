/* Stand-in for the engine's entity interface: the members this project calls through it. */
package org.anddev.andengine.entity;

public interface IEntity {
	public void attachChild(IEntity pEntity);

	public void setVisible(boolean pVisible);

	public void setAlpha(float pAlpha);
}
