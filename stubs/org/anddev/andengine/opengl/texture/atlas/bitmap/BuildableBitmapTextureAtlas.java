/* Stand-in for the engine's buildable atlas: there is nothing to pack without a renderer. */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.buildable.builder.BlackPawnTextureBuilder;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void build(final BlackPawnTextureBuilder<?> pTextureBuilder) {
	}
}
