// Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt): each call is written to the log
// (tag "AppsFlyer") with its values instead of being sent to AppsFlyer's servers.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        Log.i(TAG, "validator listener " + listener);
    }

    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        Log.i(TAG, "purchase " + price + " " + currency + " " + purchaseData);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }

    // the launch counter that AppsFlyerLib$5 reads
    static SharedPreferences ˏ(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    static int ॱ(SharedPreferences preferences) {
        return preferences.getInt("appsFlyerCount", 0);
    }

    void ˋ() {
        AFLogger.afInfoLog("foreground");
    }

    void ॱ(Activity activity, String referrer, Intent intent) {
        SharedPreferences preferences = ˏ(activity);
        preferences.edit().putInt("appsFlyerCount", ॱ(preferences) + 1).apply();
    }
}
