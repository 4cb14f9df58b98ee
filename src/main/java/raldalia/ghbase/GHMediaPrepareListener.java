/*
 * Passes a media player's prepared notice to its entry in the shared player list, found through
 * getIndexOfMediaPlayer.
 */
package raldalia.ghbase;

import android.media.MediaPlayer;

import java.util.ArrayList;

class GHMediaPrepareListener implements
		MediaPlayer.OnPreparedListener {

	private ArrayList<GHMediaPlayerInfo> mMediaPlayerList;

	public GHMediaPrepareListener(ArrayList<GHMediaPlayerInfo> mediaPlayerList) {

		mMediaPlayerList = mediaPlayerList;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		int index = GHMediaPlayerInfo.getIndexOfMediaPlayer(mMediaPlayerList, mp);
		// Players not found in the list are skipped.
		if(index != -1)
		{
			mMediaPlayerList.get(index).handlePrepared();
		}
	}
}
