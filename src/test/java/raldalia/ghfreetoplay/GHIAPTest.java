/*
 * Drives GHIAP's billing listeners with hand-made BillingResult and Purchase objects and checks
 * the onIAPPurchase calls that GHActivity logs. Each test builds its own GHIAP with gold as
 * product 3 and silver as 4, then clears the log so only that test's calls remain. Covers
 * purchases while disconnected or for unknown ids, purchase updates by state, failed updates, and
 * setting up and losing the billing connection.
 */
package raldalia.ghfreetoplay;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import raldalia.ghbase.GHActivity;
import raldalia.ghbase.GHActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GHIAPTest {

    private GHIAP mIAP;

    /**
     * Clearing after construction drops the launch logs of the activity and of its own separate
     * GHIAP.
     */
    private void createIAP() {
        GHActivity activity = Robolectric.buildActivity(GHActivity.class).setup().get();
        ArrayList<GHIAP.GHSKUDesc> productList = new ArrayList<GHIAP.GHSKUDesc>();
        productList.add(new GHIAP.GHSKUDesc("gold", 3));
        productList.add(new GHIAP.GHSKUDesc("silver", 4));
        mIAP = new GHIAP(activity, activity, null, productList);
        ShadowLog.clear();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static Purchase purchase(String sku, int purchaseState) throws Exception {
        // Builds a purchase from JSON holding the product id, the raw purchase state and a token
        // made from the name.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + purchaseState
                + ",\"acknowledged\":false,\"purchaseToken\":\"token-" + sku + "\"}", "signature");
    }

    /**
     * A cast null array passes a null purchase list; calling with no purchases would pass an empty
     * list instead.
     */
    private void update(BillingResult billingResult, Purchase... purchases) {
        mIAP.new GHPurchaseUpdatedListener(mIAP).onPurchasesUpdated(billingResult,
                purchases == null ? null : Arrays.asList(purchases));
    }

    @Test
    public void purchaseReportsNotBoughtWhenNotConnectedOrWithoutSku() throws Exception {
        createIAP();
        // Called before setup finishes, so the client is not connected and product 3 is reported
        // with state 0.
        mIAP.purchaseItem(3);
        mIAP.new GHBillingClientStateListener(mIAP).onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK));
        mIAP.mSkuDetailsList = Collections.singletonList(new SkuDetails(
                "{\"productId\":\"gold\",\"type\":\"inapp\",\"price\":\"$1\",\"title\":\"Gold\"}"));
        // Id 9 is in neither product list, so it is also reported with state 0 even though the
        // client is connected.
        mIAP.purchaseItem(9);
        assertEquals(Arrays.asList("onIAPPurchase 0 3", "onIAPPurchase 0 9"), GHActivityTest.engineLog());
    }

    @Test
    public void updatesReportEachListedProductByState() throws Exception {
        createIAP();
        // Gold and silver are reported with states 1 and -1 from their purchase states; copper has
        // no product id and is not reported.
        update(result(BillingClient.BillingResponseCode.OK), purchase("gold", 0), purchase("silver", 4),
                purchase("copper", 0));
        assertEquals(Arrays.asList("onIAPPurchase 1 3", "onIAPPurchase -1 4"), GHActivityTest.engineLog());
    }

    @Test
    public void failedOrEmptyUpdateReportsNothingBought() throws Exception {
        createIAP();
        // An error result and a null list each report state 0 with product id -1.
        update(result(BillingClient.BillingResponseCode.ERROR), purchase("gold", 0));
        update(result(BillingClient.BillingResponseCode.OK), (Purchase[]) null);
        assertEquals(Arrays.asList("onIAPPurchase 0 -1", "onIAPPurchase 0 -1"), GHActivityTest.engineLog());
    }

    @Test
    public void connectingChecksPurchasesAndDropsPendingOnesThatAreGone() throws Exception {
        createIAP();
        update(result(BillingClient.BillingResponseCode.OK), purchase("silver", 4));
        GHIAP.GHBillingClientStateListener stateListener = mIAP.new GHBillingClientStateListener(mIAP);
        // Setup triggers a purchase check that reports the pending silver as 0; a second check
        // adds nothing, so silver was dropped.
        stateListener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK));
        assertEquals(Arrays.asList("onIAPPurchase -1 4", "onIAPPurchase 0 4"), GHActivityTest.engineLog());
        mIAP.checkAllPurchases();
        assertEquals(2, GHActivityTest.engineLog().size());

        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        // After a disconnect, a purchase request starts a new billing setup, which is the first
        // BillingClient log entry.
        stateListener.onBillingServiceDisconnected();
        mIAP.purchaseItem(3);
        assertEquals("Starting in-app billing setup.", ShadowLog.getLogsForTag("BillingClient").get(0).msg);
    }
}
