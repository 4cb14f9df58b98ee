/*
 * Pairs a loaded sound's descriptor with the SoundPool it was loaded into, so unload frees that id
 * from the same pool.
 */
package raldalia.ghbase;

import android.media.SoundPool;

class GHSoundPoolSound {

	private SoundPool mSoundPool;
	GHSoundPoolSoundDescriptor mDescriptor;

	public GHSoundPoolSound(SoundPool soundPool, GHSoundPoolSoundDescriptor descriptor) {

		mSoundPool = soundPool;
		mDescriptor = descriptor;
	}

	void unload() {
		mSoundPool.unload(mDescriptor.mSoundId);
	}
}
