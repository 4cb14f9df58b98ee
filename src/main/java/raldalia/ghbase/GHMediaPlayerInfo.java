/*
 * Wraps one MediaPlayer so a list of them can be searched by player and each one started or
 * stopped.
 */
package raldalia.ghbase;

import android.media.MediaPlayer;

import java.util.ArrayList;

class GHMediaPlayerInfo {

	MediaPlayer mMediaPlayer;

	public GHMediaPlayerInfo(MediaPlayer mediaPlayer) {

		mMediaPlayer = mediaPlayer;
	}

	/**
	 * Linear search by reference, not equals; returns the first match's index, or -1 when mp is
	 * absent.
	 */
	static int getIndexOfMediaPlayer(ArrayList<GHMediaPlayerInfo> mediaPlayerList,
			MediaPlayer mp) {
		for (int i = 0; i < mediaPlayerList.size(); ++i) {
			if (mediaPlayerList.get(i).mMediaPlayer == mp) {
				return i;
			}
		}
		return -1;
	}

	void handlePrepared() {
		mMediaPlayer.start();
	}

	void stop() {
		mMediaPlayer.stop();
	}
}
