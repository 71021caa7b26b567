/* Stand-in for the engine's sound factory: loads a sound from the assets under its base path. */
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final int soundID = pSoundManager.mSoundPool.load(pContext.getAssets().openFd(sAssetBasePath + pAssetPath), 1);
		return new Sound(pSoundManager.mSoundPool, soundID);
	}
}
