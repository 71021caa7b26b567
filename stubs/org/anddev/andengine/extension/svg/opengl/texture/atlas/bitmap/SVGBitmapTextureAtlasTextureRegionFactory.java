/*
 * Stand-in for the engine's SVG region factory: reads the named SVG from the assets under its
 * base path and gives a region of the size asked for. Nothing is rasterised.
 */
package org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.StreamUtils;

public class SVGBitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight) {
		try {
			StreamUtils.close(pContext.getAssets().open(sAssetBasePath + pAssetPath));
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading SVG asset: " + sAssetBasePath + pAssetPath, e);
		}
		return new TextureRegion(pWidth, pHeight);
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight, final int pTexturePositionX, final int pTexturePositionY) {
		return createFromAsset(pAtlas, pContext, pAssetPath, pWidth, pHeight);
	}
}
