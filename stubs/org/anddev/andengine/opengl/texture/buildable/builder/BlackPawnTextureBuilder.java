/* Stand-in for the engine's atlas packer: the atlases here hold no pixels to pack. */
package org.anddev.andengine.opengl.texture.buildable.builder;

public class BlackPawnTextureBuilder<T> {
	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
	}
}
