/*
 * Checks that GHSoundPool loads an asset into a SoundPool with the configured length and unloads
 * it again, with and without a config and for a missing file. A custom shadow replaces SoundPool's
 * native load so each loaded descriptor length can be seen by sound id.
 */
package raldalia.ghbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GHSoundPoolTest.ShadowLoadingSoundPool.class)
public class GHSoundPoolTest {

    /** Robolectric's SoundPool loads no file descriptors: this one keeps each loaded length by id. */
    @Implements(SoundPool.class)
    public static class ShadowLoadingSoundPool extends ShadowSoundPool {
        /**
         * Static, so it outlives each test's pool; tests that inspect its entries clear it first.
         */
        static HashMap<Integer, Long> sLoadedLengths = new HashMap<Integer, Long>();

        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) {
            // Ids count up from 1, leaving 0 to mean nothing was loaded, as the descriptor keeps
            // when opening fails.
            int soundId = sLoadedLengths.size() + 1;
            sLoadedLengths.put(soundId, length);
            return soundId;
        }

        @Implementation
        protected boolean unload(int soundID) {
            // Reports whether that id was loaded and drops it, so the test can see the unload.
            return sLoadedLengths.remove(soundID) != null;
        }
    }

    private AssetManager mAssets = RuntimeEnvironment.getApplication().getAssets();

    @Test
    public void loadsAssetWithConfiguredLengthAndUnloadsIt() {
        ShadowLoadingSoundPool.sLoadedLengths.clear();
        GHSoundPoolConfig config = new GHSoundPoolConfig();
        config.addDescription("beep.wav", config.new Description(20));
        GHSoundPool pool = new GHSoundPool(config);

        GHSoundPoolSound sound = pool.createSound(mAssets, "beep.wav");
        int soundId = sound.mDescriptor.mSoundId;
        // The loaded length comes from the asset descriptor, while mLength holds the config's 20.
        assertEquals(Long.valueOf(364), ShadowLoadingSoundPool.sLoadedLengths.get(soundId));
        assertEquals(20, sound.mDescriptor.mLength);

        pool.destroySound(sound);
        assertFalse(ShadowLoadingSoundPool.sLoadedLengths.containsKey(soundId));
    }

    @Test
    public void soundWithoutDescriptionHasNoLength() {
        // With a null config the test expects a nonzero id and an mLength of -1.
        GHSoundPoolSound sound = new GHSoundPool(null).createSound(mAssets, "beep.wav");
        assertTrue(sound.mDescriptor.mSoundId != 0);
        assertEquals(-1, sound.mDescriptor.mLength);
    }

    @Test
    public void missingAssetLoadsNothing() {
        ShadowLoadingSoundPool.sLoadedLengths.clear();
        // openFd fails for a missing asset, so the id stays 0 and the pool loads nothing.
        GHSoundPoolSound sound = new GHSoundPool(null).createSound(mAssets, "missing.wav");
        assertEquals(0, sound.mDescriptor.mSoundId);
        assertTrue(ShadowLoadingSoundPool.sLoadedLengths.isEmpty());
    }
}
