// Stand-in for Purchase of Google Play in-app billing v3 (the billing client is not rebuilt): a purchase as the
// store returns it (INAPP_PURCHASE_DATA JSON and its signature).
package com.welbetec.gaeagame.googlepay.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String mItemType;
    String mOriginalJson;
    String mSignature;
    JSONObject mObject;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mObject = new JSONObject(jsonPurchaseInfo);
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mObject.optString("orderId");
    }

    public String getPackageName() {
        return mObject.optString("packageName");
    }

    public String getSku() {
        return mObject.optString("productId");
    }

    public long getPurchaseTime() {
        return mObject.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return mObject.optInt("purchaseState");
    }

    /** The payload the app gave when it launched the purchase. */
    public String getDeveloperPayload() {
        return mObject.optString("developerPayload");
    }

    public String getToken() {
        // Reads only purchaseToken; the sample's Purchase takes a "token" field first and falls
        // back to purchaseToken.
        return mObject.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
