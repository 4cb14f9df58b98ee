/*
 * Builds the activity's parts in onCreate: a keyboard that passes key events on to the engine, a
 * sound pool, a list of media players that shares one set of listeners, and a GHIAP set up with
 * two products. Key events reach mKeyboard, which calls back into handleKeyboardButtonChange, and
 * purchase results come back through onIAPPurchase. Each engine call only logs under the tag
 * GHEngineInterface, which the tests read to see what the engine received. Each lifecycle callback
 * the activity overrides is forwarded to mIAP, so onCreate must have built it first.
 */
package raldalia.ghbase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import raldalia.ghfreetoplay.GHIAP;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher activity. The native game engine is not part of this code: the activity stands in
 * for its interface, and each engine call logs what the engine receives.
 */
public class GHActivity extends Activity implements GHEngineInterface {

    GHJavaKeyboard mKeyboard;
    GHSoundPool mSoundPool;
    /**
     * Holds one entry per player made by createMediaPlayer; the prepare, completion and error
     * listeners are given this same list to find players in.
     */
    ArrayList<GHMediaPlayerInfo> mMediaPlayerList;
    private GHMediaPrepareListener mPrepareListener;
    private GHMediaPlayerCompletionListener mCompletionListener;
    private GHMediaErrorListener mErrorListener;
    private GHMediaInfoListener mInfoListener;
    GHIAP mIAP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mKeyboard = new GHJavaKeyboard();
        mSoundPool = new GHSoundPool(new GHSoundPoolConfig());
        mMediaPlayerList = new ArrayList<GHMediaPlayerInfo>();
        mPrepareListener = new GHMediaPrepareListener(mMediaPlayerList);
        mCompletionListener = new GHMediaPlayerCompletionListener(mMediaPlayerList);
        mErrorListener = new GHMediaErrorListener(mMediaPlayerList);
        mInfoListener = new GHMediaInfoListener();

        // The int beside each product name is the product ID that onIAPPurchase reports for it, as
        // GHIAPTest shows with gold and 3.
        ArrayList<GHIAP.GHSKUDesc> productList = new ArrayList<GHIAP.GHSKUDesc>();
        productList.add(new GHIAP.GHSKUDesc("full_game", 0));
        productList.add(new GHIAP.GHSKUDesc("remove_ads", 1));
        mIAP = new GHIAP(this, this, null, productList);
    }

    /**
     * Reads the asset through its start offset and length within the shared asset descriptor; an
     * IOException from openFd reaches the caller, and the musicPlaysOnce test expects the player
     * to start once prepared.
     */
    void createMediaPlayer(String fileName) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = getAssets().openFd(fileName);
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // setDataSource has already been given the descriptor's range, so the asset descriptor is
        // closed here rather than held for the player's life.
        afd.close();
        mediaPlayer.setOnPreparedListener(mPrepareListener);
        mediaPlayer.setOnCompletionListener(mCompletionListener);
        mediaPlayer.setOnErrorListener(mErrorListener);
        mediaPlayer.setOnInfoListener(mInfoListener);
        // The entry is added before prepareAsync so the player is already in the list when its
        // listeners look it up.
        mMediaPlayerList.add(new GHMediaPlayerInfo(mediaPlayer));
        mediaPlayer.prepareAsync();
    }

    @Override
    public void handleKeyboardButtonChange(int keyCode, float keyValue) {
        Log.i("GHEngineInterface", "handleKeyboardButtonChange " + keyCode + " " + keyValue);
    }

    @Override
    public void onIAPPurchase(int state, int productID) {
        Log.i("GHEngineInterface", "onIAPPurchase " + state + " " + productID);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The keyboard sees every key event first, with this activity as its engine; the event
        // then still goes through normal dispatch, whose result is returned.
        mKeyboard.handleKeyboardKeyEvent(event, this);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIAP.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIAP.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach mIAP before the framework call, mirroring start and
        // resume, which call super first.
        mIAP.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mIAP.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mIAP.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mIAP.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mIAP.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // mIAP gets the back press first; when it returns true the press is consumed and the
        // activity does not finish.
        if (!mIAP.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
