/* Stand-in for the engine's colour modifier: red, green and blue, each from its start to its end. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

/**
 * Casts the item to Entity, so any other IEntity throws ClassCastException; the engine sets colour
 * through the setColor of IEntity.
 */
public class ColorModifier extends BaseEntityModifier {
	private final float[] mFrom;
	private final float[] mTo;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		this(pDuration, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue, null);
	}

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
		this.mFrom = new float[] { pFromRed, pFromGreen, pFromBlue };
		this.mTo = new float[] { pToRed, pToGreen, pToBlue };
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float[] c = new float[3];
		for (int i = 0; i < 3; i++) {
			c[i] = this.mFrom[i] + (this.mTo[i] - this.mFrom[i]) * pPercentage;
		}
		((Entity) pItem).setColor(c[0], c[1], c[2]);
	}
}
