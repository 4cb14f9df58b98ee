/*
 * Requests a purchase by int product ID, or a check of every purchase.
 */
package raldalia.ghbase;

public interface GHIAPInterface {
    void purchaseItem(int productID);

    void checkAllPurchases();
}
