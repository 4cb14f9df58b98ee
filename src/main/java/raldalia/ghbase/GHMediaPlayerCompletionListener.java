/*
 * When a media player finishes, finds its entry in the shared player list and stops it.
 */
package raldalia.ghbase;

import android.media.MediaPlayer;

import java.util.ArrayList;

class GHMediaPlayerCompletionListener implements
		MediaPlayer.OnCompletionListener {

	private ArrayList<GHMediaPlayerInfo> mMediaPlayerList;

	public GHMediaPlayerCompletionListener(
			ArrayList<GHMediaPlayerInfo> mediaPlayerList) {

		mMediaPlayerList = mediaPlayerList;
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// An index of -1 means mp is not in the list, so it is ignored.
		int index = GHMediaPlayerInfo.getIndexOfMediaPlayer(mMediaPlayerList, mp);
		if(index != -1)
		{
			mMediaPlayerList.get(index).stop();
		}
	}
}
