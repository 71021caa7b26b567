/* Stand-in for the engine's tiled region: a picture split into columns x rows tiles. */
package org.anddev.andengine.opengl.texture.region;

/**
 * Keeps only size and tile grid, with no texture or current tile, unlike AndEngine's tiled region.
 */
public class TiledTextureRegion extends BaseTextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public int getTileWidth() {
		return this.mWidth / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.mHeight / this.mTileRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(this.mWidth, this.mHeight, this.mTileColumns, this.mTileRows);
	}
}
