/*
 * Logs every media player error and returns true, which tells Android the error was handled so the
 * completion listener is not called.
 */
package raldalia.ghbase;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

class GHMediaErrorListener implements
		MediaPlayer.OnErrorListener {
	
	public GHMediaErrorListener(ArrayList<GHMediaPlayerInfo> mediaPlayerList) {

	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("tag", "ERROR MediaErrorListener onError");
		return true;
	}

}
