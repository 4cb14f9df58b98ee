/*
 * Consumes every media player info notice by returning true, without acting on it.
 */
package raldalia.ghbase;

import android.media.MediaPlayer;

class GHMediaInfoListener implements
		MediaPlayer.OnInfoListener {
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return true;
	}

}
