/*
 * Holds one SoundPool that plays up to 32 sounds at once on the music stream, and makes
 * asset-backed sounds that share the pool and its length config.
 */
package raldalia.ghbase;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

class GHSoundPool {

	private SoundPool mSoundPool = new SoundPool(32, AudioManager.STREAM_MUSIC,
			0);
	private GHSoundPoolConfig mConfig;

	public GHSoundPool(GHSoundPoolConfig config) {

		mConfig = config;
		// A null config becomes an empty one, so length lookups return -1.
		if (config == null) {
			mConfig = new GHSoundPoolConfig();
		}
	}

	GHSoundPoolSound createSound(AssetManager am, String fileName) {
		GHSoundPoolSoundDescriptor desc = new GHSoundPoolSoundDescriptor(am,
				fileName, mSoundPool, mConfig);
		return new GHSoundPoolSound(mSoundPool, desc);
	}

	void destroySound(GHSoundPoolSound sound) {
		sound.unload();
	}
}
