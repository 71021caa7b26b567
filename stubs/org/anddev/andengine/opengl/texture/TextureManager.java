/* Stand-in for the engine's texture manager: it holds the textures it is given and uploads none. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final ArrayList<BitmapTextureAtlas> mTextures = new ArrayList<BitmapTextureAtlas>();

	public boolean loadTexture(final BitmapTextureAtlas pTexture) {
		return !this.mTextures.contains(pTexture) && this.mTextures.add(pTexture);
	}
}
