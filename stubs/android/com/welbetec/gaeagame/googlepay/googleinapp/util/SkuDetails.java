// Stand-in for SkuDetails of Google Play in-app billing v3 (the billing client is not rebuilt): a product of the
// store's catalogue, read from the store's JSON (productId, type, price, price_amount_micros, price_currency_code,
// title, description).
package com.welbetec.gaeagame.googlepay.googleinapp.util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mJson;
    JSONObject mObject;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        mObject = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mObject.optString("productId");
    }

    public String getType() {
        return mObject.optString("type");
    }

    /** The price as the store shows it, e.g. "US$4.99". */
    public String getPrice() {
        return mObject.optString("price");
    }

    /** The price as a number, e.g. "4.99", from price_amount_micros. */
    public String getPriceAmount() {
        return BigDecimal.valueOf(mObject.optLong("price_amount_micros"), 6).stripTrailingZeros().toPlainString();
    }

    /** The ISO 4217 currency code, e.g. "USD". */
    public String getCurrency() {
        return mObject.optString("price_currency_code");
    }

    public String getTitle() {
        return mObject.optString("title");
    }

    public String getDescription() {
        return mObject.optString("description");
    }

    public String getJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
