/* Stand-in for the engine's sound manager: the one SoundPool that the engine's sounds play on. */
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
}
