/*
 * Calls into the engine: a key value change, and a purchase result per product ID.
 */
package raldalia.ghbase;

public interface GHEngineInterface {
    void handleKeyboardButtonChange(int keyCode, float keyValue);

    void onIAPPurchase(int state, int productID);
}
