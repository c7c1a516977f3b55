package com.welbetec.gaeagame.base.android.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the ad attribution SDK (AppsFlyer).
 */
public class GaeaGameADUtil {
    private static final String TAG = GaeaGameADUtil.class.getSimpleName();

    /**
     * A finished purchase: the pay channel, product, Gaea order number, amount and currency.
     */
    public static void setPurcharseEvent(Context context, String payChannel, String productId, String orderNo, String amount, String currency) {
        Map<String, Object> values = new HashMap<String, Object>();
        // Amount and currency are sent as the given text. The af_ keys and af_purchase are
        // AppsFlyer's predefined names, and pay_channel is custom.
        values.put("af_revenue", amount);
        values.put("af_currency", currency);
        values.put("af_content_id", productId);
        values.put("af_order_id", orderNo);
        values.put("pay_channel", payChannel);
        GaeaLog.i(TAG, "purchase event " + values);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", values);
    }
}
