// Stand-in for IabHelper, the Google Play in-app billing v3 helper, and for the store behind it (the billing client
// and Google Play are not rebuilt). The store's catalogue is set by a test or the example (setCatalogue) and queries
// are answered from it. A launched purchase opens the store's purchase screen, which answers the activity
// (onActivityResult with the request code given) as "user cancelled", unless a test has called payNextPurchase:
// then the user pays, and the purchase, carrying the payload the app gave, is owned until it is consumed.
// A test's grantReward stands for Google Play granting a pre-registration reward: a free item owned until consumed.
package com.welbetec.gaeagame.googlepay.googleinapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** The store: its products by sku, and the user's purchases not yet consumed, by sku. */
    static final Map<String, SkuDetails> sCatalogue = new ConcurrentHashMap<String, SkuDetails>();
    static final Map<String, Purchase> sOwned = new ConcurrentHashMap<String, Purchase>();
    static final AtomicInteger sOrderCount = new AtomicInteger();
    static volatile boolean sPayNext;

    boolean mDebugLog;
    boolean mDisposed;
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Ignores the context and key: handleActivityResult never checks a purchase's signature,
     * unlike the real helper, which fails unverified purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** The store's products, each as the store's SKU details JSON; the user owns nothing. */
    public static void setCatalogue(String... skuJson) throws JSONException {
        sCatalogue.clear();
        sOwned.clear();
        sPayNext = false;
        for (String json : skuJson) {
            SkuDetails details = new SkuDetails(json);
            sCatalogue.put(details.getSku(), details);
        }
    }

    /** On the next purchase screen the user pays (a test's call). */
    public static void payNextPurchase() {
        sPayNext = true;
    }

    /** The store grants the user a pre-registration reward: the sku is owned, free, with no payload (a test's call). */
    public static void grantReward(String sku) throws Exception {
        own(sku, new JSONObject());
    }

    /** Records the store's purchase of the sku (its fields in o) as owned, with the store's mark on its data. */
    static Purchase own(String sku, JSONObject o) throws Exception {
        o.put("orderId", "GPA." + sOrderCount.incrementAndGet());
        o.put("productId", sku);
        o.put("purchaseTime", System.currentTimeMillis());
        o.put("purchaseState", 0);
        o.put("purchaseToken", UUID.randomUUID().toString());
        String json = o.toString();
        // the real store signs the data with its own key
        String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
        Purchase purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
        sOwned.put(sku, purchase);
        return purchase;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup always succeeds, at once on the caller's thread, unlike the real helper, which
        // binds to the billing service first.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /** The skus of the purchases the user owns. */
    public List<String> getItemsList() {
        return new ArrayList<String>(sOwned.keySet());
    }

    /** The owned purchases, and the details of the skus asked for that the store sells. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        inv.mPurchaseMap.putAll(sOwned);
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                if (sCatalogue.containsKey(sku)) {
                    inv.mSkuMap.put(sku, sCatalogue.get(sku));
                }
            }
        }
        // The listener runs before this method returns, unlike the real helper, which queries on a
        // worker thread and posts the answer; nothing stops two operations running together.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    public void flagEndAsync() {
        logDebug("Ending async operation.");
    }

    public void launchPurchaseFlow(final Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        int resultCode = Activity.RESULT_CANCELED;
        Intent data = null;
        if (sPayNext && sCatalogue.containsKey(sku)) {
            sPayNext = false;
            try {
                Purchase purchase = own(sku, new JSONObject().put("packageName", act.getPackageName()).put("developerPayload", extraData));
                data = new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK)
                        .putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchase.getOriginalJson()).putExtra(RESPONSE_INAPP_SIGNATURE, purchase.getSignature());
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        final int screenResult = resultCode;
        final Intent screenData = data;
        // the purchase screen closes and the activity gets its result
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) {
                    return; // the flow has ended: nobody waits for this screen
                }
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(act, requestCode, screenResult, screenData);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Reads the purchase screen's result for the purchase launched with this request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        if (data == null) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
        } catch (JSONException e) {
            mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /** Consumes an owned purchase: the user may buy the product again. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        Purchase owned = sOwned.get(purchase.getSku());
        IabResult result;
        if (owned != null && owned.getToken().equals(purchase.getToken())) {
            sOwned.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
        }
        // The listener runs before this method returns; the real helper consumes on a worker
        // thread.
        listener.onConsumeFinished(purchase, result);
    }

    public void dispose() {
        logDebug("Disposing.");
        mDisposed = true;
        mPurchaseListener = null;
    }

    void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
