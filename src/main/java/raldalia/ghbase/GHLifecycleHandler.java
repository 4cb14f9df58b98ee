/*
 * Lifecycle callbacks a handler receives from an activity; only onBackPressed returns a value, a
 * boolean for the press.
 */
package raldalia.ghbase;

import android.content.Intent;

public interface GHLifecycleHandler {
    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void onWindowFocusChanged(boolean hasFocus);

    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
