/* Stand-in for the engine's line: kept, never drawn. */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1);
	}

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		this(pX1, pY1, pX2, pY2);
	}
}
