package raldalia.ghbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GHActivityTest {

    /**
     * Messages come back in the order they were logged, so tests can compare the whole list.
     */
    public static List<String> engineLog() {
        List<String> received = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GHEngineInterface")) {
            received.add(item.msg);
        }
        return received;
    }

    /**
     * Counts only entries ShadowLog recorded, so a caller makes the BillingClient tag loggable
     * before the billing client starts.
     */
    private static int billingSetups() {
        int setups = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            if (item.msg.equals("Starting in-app billing setup.")) {
                ++setups;
            }
        }
        return setups;
    }

    /**
     * Uses the launcher intent so the activity starts as it would from the home screen; setup
     * drives it through create, start, post-create, resume and visible.
     */
    private ActivityController<GHActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("raldalia.ghbase");
        return Robolectric.buildActivity(GHActivity.class, intent).setup();
    }

    @Test
    public void startsWithItsParts() throws Exception {
        GHActivity activity = launch().get();
        // Checks the manifest entries for the activity alongside the four fields onCreate builds.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        assertEquals("GHBase", activity.getTitle().toString());
        assertEquals(R.style.AppTheme, info.getThemeResource());
        assertEquals(R.drawable.ic_launcher, info.getIconResource());
        assertTrue(activity.mKeyboard != null && activity.mSoundPool != null
                && activity.mMediaPlayerList != null && activity.mIAP != null);
    }

    @Test
    public void keysReachTheEngine() {
        GHActivity activity = launch().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // Presses arrive with value 1.0 and the release with 0.0; the codes are those the keyboard
        // hands on, not the KeyEvent constants.
        assertEquals(Arrays.asList("handleKeyboardButtonChange 97 1.0",
                "handleKeyboardButtonChange 97 0.0", "handleKeyboardButtonChange 13 1.0",
                "handleKeyboardButtonChange 40 1.0"), engineLog());
    }

    @Test
    public void resumeChecksPurchasesAgainAndBackGoesOn() {
        // Enabled before launch so setups made while launching are part of the baseline count.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        ActivityController<GHActivity> controller = launch();
        int setups = billingSetups();
        // Pausing and resuming forwards onPause and onResume to mIAP; the test expects exactly one
        // new setup start from that.
        controller.pause().resume();
        assertEquals(setups + 1, billingSetups());
        // Finishing shows mIAP.onBackPressed returned false and GHActivity fell through to the
        // framework's back handling.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void musicPlaysOnceAndStopsAtItsEnd() throws Exception {
        // Every data source gets a 100 ms duration and no prepare delay, so the asset plays to its
        // end after 100 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        GHActivity activity = launch().get();
        activity.createMediaPlayer("beep.wav");
        MediaPlayer mediaPlayer = activity.mMediaPlayerList.get(0).mMediaPlayer;
        // Running the looper delivers the prepare callback, after which the player is expected to
        // be started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());
        // Advancing 100 ms reaches the end; the completion listener is expected to have stopped
        // the player rather than leave it completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void listenersIgnorePlayersOutsideTheList() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Prepared synchronously so its state is known before the listeners run.
        MediaPlayer listed = new MediaPlayer();
        listed.setDataSource("listed.wav");
        listed.prepare();
        ArrayList<GHMediaPlayerInfo> list = new ArrayList<GHMediaPlayerInfo>();
        list.add(new GHMediaPlayerInfo(listed));

        MediaPlayer outside = new MediaPlayer();
        // Neither listener should touch the listed player when handed one outside the list, so it
        // stays PREPARED, neither started nor stopped.
        new GHMediaPrepareListener(list).onPrepared(outside);
        new GHMediaPlayerCompletionListener(list).onCompletion(outside);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(listed).getState());
    }
}
