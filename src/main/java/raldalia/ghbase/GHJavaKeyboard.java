/*
 * Turns Android key events into engine key codes and passes each press or release to the engine
 * interface as 1 or 0.
 */
package raldalia.ghbase;

import android.view.KeyEvent;

public class GHJavaKeyboard {

    boolean mJoyActivated = false;

    protected boolean handleKeyboardKey(int keyCode, float keyValue, GHEngineInterface ghe) {
        ghe.handleKeyboardButtonChange(keyCode, keyValue);
        return true;
    }

    protected boolean handleKeyboardKeyEvent(KeyEvent event, GHEngineInterface ghe) {
        // Keys without a dedicated engine code are passed on as their Unicode character.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        int keyCode = getGHKeyboardKeyCode(event.getKeyCode());
        if (keyCode == -1) {
            keyCode = event.getUnicodeChar();
        }
        return handleKeyboardKey(keyCode, down ? 1.0f : 0, ghe);
    }

    /**
     * Only Delete (40) and Enter (13) have engine codes; -1 tells the caller no mapping exists.
     */
    protected int getGHKeyboardKeyCode(int keyCode) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return 40;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return 13;
        } else {
            return -1;
        }
    }
}
