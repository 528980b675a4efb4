/*
 * Runs the one-time "remove_ads" in-app purchase and records the result as a boolean in the
 * "Ads_perf" preferences file. The constructor connects a billing client right away. Once the
 * connection is set up, it queries owned in-app purchases to restore or clear the flag.
 * purchaseButtonClicked looks up the product and launches the billing flow. The result reaches the
 * listener field, which passes purchases to handlePurchases, the same method the startup query
 * uses. handlePurchases checks the signature and acknowledges the purchase through ackPurchase if
 * needed. It sets the flag to true and recreates the activity only when the flag was still false.
 */
package com.bramerel.video.editor.AdsManager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bramerel.video.editor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseClass {

    /**
     * The only product this class sells or recognizes. handlePurchases ignores any purchase whose
     * first SKU differs from it.
     */
    public static final String PRODUCT_ID = "remove_ads";

    /**
     * Same file name that AdsPref uses, so AdsPref.isAppPurchased reads the value written here.
     */
    public static final String PREF_FILE = "Ads_perf";
    public static final String PURCHASE_KEY = "adspurchase";
    /**
     * Replaced by a new client whenever purchaseButtonClicked finds it not ready. Later calls and
     * callbacks read whichever instance the field currently holds.
     */
    private BillingClient billingClient;
    /**
     * Used to show toasts, read the key resource and recreate the screen after the item is
     * granted.
     */
    private Activity activity;

    public InAppPurchaseClass(Activity activity) {
        this.activity = activity;
        checkPurchases();
    }

    /**
     * Only an OK setup result triggers the query. If no purchases come back, false is written, so
     * a purchase the query no longer returns clears the flag. On any other setup result, or on a
     * disconnect, the stored flag keeps its last value.
     */
    void checkPurchases() {
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(listener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // The list may be null. The next check treats null the same as empty and
                    // writes false.
                    List<Purchase> m = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (m != null && m.size() > 0) {
                        handlePurchases(m);
                    } else {
                        savePurchaseValueToPref(false);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private SharedPreferences getPreferenceObject() {
        return activity.getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    /**
     * Uses the application context with mode 0, which is MODE_PRIVATE, so it opens the same file
     * that AdsPref opens by name.
     */
    private SharedPreferences.Editor getPreferenceEditObject() {
        return activity.getApplicationContext().getSharedPreferences(PREF_FILE, 0).edit();
    }

    /**
     * Static, so other code can read the flag without building a billing client.
     */
    public static boolean getPurchaseValueFromPref(Activity activity) {
        return activity.getSharedPreferences(PREF_FILE, 0).getBoolean(PURCHASE_KEY, false);

    }


    /**
     * commit() writes synchronously, so the value is on disk before the toast and the activity
     * recreate that follow it in handlePurchases.
     */
    private void savePurchaseValueToPref(boolean value) {
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
    }

    /**
     * If the client is ready, the purchase starts at once. Otherwise a new client is built, and
     * the purchase starts only after its setup reports OK. Any other setup result shows an error
     * toast with the debug message.
     */
    public void purchaseButtonClicked() {

        if (billingClient.isReady()) {
            initiatePurchase();
        } else {
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(listener).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase();
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });


        }

    }


    /**
     * Receives the result of launchBillingFlow. OK with a list goes straight to handlePurchases.
     * ITEM_ALREADY_OWNED queries owned purchases again so the flag can be restored. OK with a null
     * list, a cancel, or any other code only shows a toast and leaves the flag unchanged.
     */
    PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchases(purchases);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();
                if (alreadyPurchases != null) {
                    handlePurchases(alreadyPurchases);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Toast.makeText(activity.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Requests details for PRODUCT_ID as an in-app product and launches the flow with the first
     * entry returned. A null or empty list shows "Purchase Item not Found". A non-OK result shows
     * the debug message.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                billingClient.launchBillingFlow(activity, flowParams);
                            } else {
                                Toast.makeText(activity.getApplicationContext(),
                                        "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(),
                                    " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Only the first SKU of each purchase is compared with PRODUCT_ID, and other products match no
     * branch. Example: one acknowledged PURCHASED remove_ads entry with a stored false writes
     * true, shows a toast and recreates the activity. With a stored true, the same entry does
     * nothing.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            //if item is purchased
            if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A failed check returns from the whole method, so any purchases later in the list
                // are not processed.
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    // show error to user
                    Toast.makeText(activity.getApplicationContext(), "Error : " + "Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // The grant waits for ackPurchase. If the acknowledgement fails, the flag
                    // stays as it was and the purchase is still unacknowledged the next time the
                    // purchases are checked.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                }
                //else item is purchased and also acknowledged
                else {
                    // Grant entitlement to the user on item purchase
                    // restart activity
                    if (!getPurchaseValueFromPref(activity)) {
                        // Reached only while the flag is false. Without the check above, every
                        // later check would toast and recreate the activity again.
                        savePurchaseValueToPref(true);
                        Toast.makeText(activity.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                        activity.recreate();
                    }
                }
            }
            //if purchase is pending
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(activity.getApplicationContext(),
                        "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                // A pending payment writes false, so ads stay on until a later update reports
                // PURCHASED.
                savePurchaseValueToPref(false);
            }
            //if purchase state is unknown
            else if (PRODUCT_ID.equals(purchase.getSkus().get(0))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // An unknown state also clears the flag, the same as a pending one.
                savePurchaseValueToPref(false);
                Toast.makeText(activity.getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Grants the item after a successful acknowledgement, with the same false-only check as
     * handlePurchases. Non-OK results are ignored and the flag is not changed.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (!getPurchaseValueFromPref(activity)) {
                    savePurchaseValueToPref(true);
                    Toast.makeText(activity.getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                    activity.recreate();
                }
            }
        }
    };


    /**
     * Passes the purchase key string resource, the signed JSON and the signature to
     * JSecurity.verifyPurchase. An IOException counts as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return JSecurity.verifyPurchase(activity.getResources().getString(R.string.app_purchase_key), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the connection of whichever client the field currently holds. The owning activity calls
     * this when it is destroyed.
     */
    public void onDestroyActivity() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
