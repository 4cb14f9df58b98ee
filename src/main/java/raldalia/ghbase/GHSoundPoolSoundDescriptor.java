/*
 * Loads one asset into a SoundPool, keeping the returned sound id and the length the config gives
 * for that file name.
 */
package raldalia.ghbase;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

class GHSoundPoolSoundDescriptor {

	int mSoundId;
	int mLength;

	public GHSoundPoolSoundDescriptor(AssetManager am, String fileName,
			SoundPool soundPool, GHSoundPoolConfig config) {

		// Taken before opening, so the length is set even when the asset is missing.
		mLength = config.getLength(fileName);
		try {
			AssetFileDescriptor afd = am.openFd(fileName);
			mSoundId = soundPool.load(afd, 1);
			afd.close();
		} catch (IOException e) {
			Log.e("tag", "ERROR GHSoundPoolSoundDescriptor could not open " + fileName);
		}
	}
}
