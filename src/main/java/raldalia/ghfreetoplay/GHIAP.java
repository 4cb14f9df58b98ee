package raldalia.ghfreetoplay;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import raldalia.ghbase.GHAnalytics;
import raldalia.ghbase.GHEngineInterface;
import raldalia.ghbase.GHIAPInterface;
import raldalia.ghbase.GHLifecycleHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Manages in-app purchases
public class GHIAP implements GHLifecycleHandler, GHIAPInterface {
    public static class GHSKUDesc {
        public GHSKUDesc(String sku, int id) {mSkuString = sku; mSkuId = id; }
        public int mSkuId;
        public String mSkuString;
    }

    private Activity mParentActivity;
    private GHEngineInterface mEngineInterface;
    private GHAnalytics mAnalytics;

    private BillingClient mBillingClient;
    private GHPurchaseUpdatedListener mPurchaseUpdatedListener;
    private GHBillingClientStateListener mBillingClientStateListener;

    private Map<String, Integer> mSkuToIDMap;
    private SparseArray<String> mIDToSkuMap;
    private ArrayList<String> mSkus;
    private ArrayList<String> mPendingPurchaseSkus;

    List<SkuDetails> mSkuDetailsList;
    private boolean mSkuDescsInitialized;

    private boolean mBillingConnected;
    private boolean mBillingClientConnectionProcessing;

    public GHIAP(Activity parentActivity, GHEngineInterface engineInterface,
                 GHAnalytics analytics,
                 ArrayList<GHSKUDesc> productList) {
        // No pending purchases are cached until one is seen
        mSkuToIDMap = new HashMap<String, Integer>();
        mIDToSkuMap = new SparseArray<String>();
        mSkus = new ArrayList<>();
        mPendingPurchaseSkus = null;

        mParentActivity = parentActivity;
        mEngineInterface = engineInterface;
        mAnalytics = analytics;

        mBillingConnected = false;
        mBillingClientConnectionProcessing = false;

        // Set up product list for lookups
        for (int i = 0; i < productList.size(); ++i)
        {
            addProductEntry(productList.get(i));
        }

        // Create the purchase listener and billing client builders and set the billing client
        mPurchaseUpdatedListener = new GHPurchaseUpdatedListener(this);
        mBillingClientStateListener = new GHBillingClientStateListener(this);

        mBillingClient  =
            BillingClient.newBuilder(mParentActivity)
                 .setListener(mPurchaseUpdatedListener)
                 .enablePendingPurchases()
                 .build();
        mSkuDescsInitialized = false;

        connectBillingClient();
    }

    private void addProductEntry(GHSKUDesc productDesc) {
        mSkuToIDMap.put(productDesc.mSkuString, productDesc.mSkuId);
        mIDToSkuMap.put(productDesc.mSkuId, productDesc.mSkuString);
        mSkus.add(productDesc.mSkuString);
    }

    class GHPurchaseUpdatedListener implements PurchasesUpdatedListener {
        private GHIAP mParent;
        GHPurchaseUpdatedListener(GHIAP parent) { mParent = parent; }
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            mParent.handlePurchaseUpdated(billingResult, purchases);
        }
    }

    void handlePurchaseUpdated(BillingResult billingResult, List<Purchase> purchases) {

        int response = billingResult.getResponseCode();
        if (purchases == null || response != BillingClient.BillingResponseCode.OK) {
            mEngineInterface.onIAPPurchase(0, -1);
        } else {
            // We get purchases for every transaction that was made, most likely just 1 entry in the
            // list
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }


    class GHBillingClientStateListener implements BillingClientStateListener {
        private GHIAP mParent;
        GHBillingClientStateListener(GHIAP parent) { mParent = parent; }
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                mParent.handleBillingClientConnected();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            mParent.handleBillingClientDisconnected();
        }
    }

    // Calls from engine
    @Override
    public void purchaseItem(int productID) {

        if(!mBillingConnected) {
            mEngineInterface.onIAPPurchase(0, productID);
            connectBillingClient();
        } else if (mSkuDetailsList == null || mIDToSkuMap == null || mBillingClient == null) {
            mEngineInterface.onIAPPurchase(0, productID);
        } else {

            // Find sku details for the requested purchase and launch a purchases request
            String requestedSku = mIDToSkuMap.get(productID);

            for (int i = 0; i < mSkuDetailsList.size(); ++i) {

                SkuDetails skuDetails = mSkuDetailsList.get(i);
                if (skuDetails != null) {
                    String skuString = skuDetails.getSku();
                    if (skuString.equals(requestedSku)) {

                        BillingFlowParams billingFlowParams
                                = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        if (billingFlowParams != null) {
                            BillingResult result =
                                    mBillingClient.launchBillingFlow(mParentActivity, billingFlowParams);
                            int responseCode = result.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                // Purchases should update the engine with the purchase data later
                            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                // Purchase was not made but we need to restore it
                                mEngineInterface.onIAPPurchase(-1, productID);
                                cachePendingPurchase(skuString);
                            } else {
                                // Purchase was not made and was not restored. We just report this to the engine
                                // and assume it hasn't been purchased
                                mEngineInterface.onIAPPurchase(0, productID);
                            }
                            return;
                        }
                    }
                }
            }

            // If we get here, it means the requested product was never found
            mEngineInterface.onIAPPurchase(0, productID);
        }
    }

    private void cachePendingPurchase(String unacknowledgedPurchase) {

        if(mPendingPurchaseSkus == null) {
            mPendingPurchaseSkus = new ArrayList<>();
        }

        boolean alreadyInList = false;
        for(String sku : mPendingPurchaseSkus) {
            if(sku.equals(unacknowledgedPurchase)) {
                alreadyInList = true;
                break;
            }
        }

        if(!alreadyInList) {
            mPendingPurchaseSkus.add(unacknowledgedPurchase);
        }
    }

    private void notifyUnrepresentedSkusInPurchaseList(List<Purchase> purchaseList) {
        // Given a list of purchases, check if any of the SKUs cached from pending
        // purchases are not present in the new set
        // If there are any, notify the engine that those purchases have not yet succeeded

        if(mPendingPurchaseSkus == null) {
            return;
        }

        int index = 0;
        while(index < mPendingPurchaseSkus.size()) {
            String pendingPurchase = mPendingPurchaseSkus.get(index);

            boolean found = false;
            for(Purchase purchase : purchaseList) {
                ArrayList<String> skuList = purchase.getSkus();
                for (String presentSku : skuList) {
                    if (presentSku.equals(pendingPurchase)) {
                        found = true;
                        break;
                    }
                }
            }

            if(!found) {
                Integer skuID = mSkuToIDMap.get(pendingPurchase);
                mEngineInterface.onIAPPurchase(0, skuID);
                mPendingPurchaseSkus.remove(index);
            } else {
                index++;
            }
        }
    }

    @Override
    public void checkAllPurchases() {
        if(mBillingClient == null) {
            // if the client stays null, then that is the reason why (e.g. disabled IAP)
            return;
        } else if(!mBillingConnected) {
            mBillingClient.startConnection(mBillingClientStateListener);
        } else {
            // Query all past purchases from this user
            // After that we perform callbacks to our engine
            mBillingClient.
                queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(
                            BillingResult billingResult, List<Purchase> purchasesList) {

                        if (purchasesList == null) {
                            return;
                        }

                        for (int i = 0; i < purchasesList.size(); ++i) {

                            handlePurchase(purchasesList.get(i));
                        }

                        // We also need to check if there are past purchases for this user that
                        // aren't present anymore, so we must explicitly zero out
                        // a purchase that is absent from the list of bought items
                        notifyUnrepresentedSkusInPurchaseList(purchasesList);
                    }
                });
        }
    }

    void handlePurchase(Purchase purchase) {

        ArrayList<String> purchaseSkus = purchase.getSkus();
        int purchaseState = purchase.getPurchaseState();

        if(purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Step 1: Acknowledge the purchase if it hasn't been yet
            if(!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                // The acknowledgement result is not used
                            }
                        });
            }

            // Step 2: Purchase guaranteed, now report positive feedback
            for (String skuString : purchaseSkus) {
                if(mSkuToIDMap.containsKey(skuString)) {
                    Integer skuID = mSkuToIDMap.get(skuString);
                    mEngineInterface.onIAPPurchase(1, skuID);
                }
            }
        }
        else if(purchaseState == Purchase.PurchaseState.PENDING) {

            for (String skuString : purchaseSkus) {
                if(mSkuToIDMap.containsKey(skuString)) {
                    Integer skuID = mSkuToIDMap.get(skuString);
                    // Purchase not completed yet. Mark it as pending
                    mEngineInterface.onIAPPurchase(-1, skuID);
                    cachePendingPurchase(skuString);
                }
            }
        }
        else {

            for (String skuString : purchaseSkus) {
                if(mSkuToIDMap.containsKey(skuString)) {
                    Integer skuID = mSkuToIDMap.get(skuString);
                    // Item not bought yet
                    mEngineInterface.onIAPPurchase(0, skuID);
                }
            }
        }
    }

    void connectBillingClient() {
        if(mBillingClient == null) {
            // if the client stays null, then that is the reason why (e.g. disabled IAP)
            return;
        } else if(mBillingClientConnectionProcessing) {
            return;
        }

        mBillingClientConnectionProcessing = true;
        mBillingClient.startConnection(mBillingClientStateListener);
    }

    void handleBillingClientConnected() {
        mBillingConnected = true;
        mBillingClientConnectionProcessing = false;

        // If the sku descs haven't been initialized yet, run an SkuDetails request to grab all
        // the desired sku details.
        // Then, set the queued sku details.
        // Then, check all purchases once, knowing that the list of desired skus is present
        // and the details are available
        if(!mSkuDescsInitialized) {
            mSkuDescsInitialized = true;
            SkuDetailsParams.Builder querySkuDetailsParamsBuilder =
                    SkuDetailsParams.newBuilder();
            querySkuDetailsParamsBuilder.setSkusList(mSkus)
                    .setType(BillingClient.SkuType.INAPP);

            mBillingClient.querySkuDetailsAsync(querySkuDetailsParamsBuilder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            mSkuDetailsList = skuDetailsList;
                            checkAllPurchases();
                        }
                    });
        } else {
            checkAllPurchases();
        }
    }

    void handleBillingClientDisconnected() {
        mBillingConnected = false;
        mBillingClientConnectionProcessing = false;
    }

    // Pass-through functions

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() { checkAllPurchases(); }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }
}
