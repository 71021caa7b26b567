/* Stand-in for the engine's plain texture region. */
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final int pWidth, final int pHeight) {
		super(pWidth, pHeight);
	}
}
