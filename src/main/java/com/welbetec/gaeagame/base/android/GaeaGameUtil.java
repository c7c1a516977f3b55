/*
 * Device and UI helpers for the SDK. The loading dialog is shared state: showProgressDialog and
 * dismissProgressDialog both work on GaeaGame.CONTEXT's UI thread against one static dialog, and
 * both do nothing when CONTEXT is not an Activity. The other methods read the versionName, the
 * ANDROID_ID and the Wi-Fi MAC address, or set full screen on a window.
 */
package com.welbetec.gaeagame.base.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.welbetec.gaeagame.lib.log.GaeaLog;

public class GaeaGameUtil {
    private static final String TAG = GaeaGameUtil.class.getSimpleName();
    /**
     * Read and written only inside runOnUiThread runnables, so every access happens on the UI
     * thread.
     */
    private static Dialog progressDialog;

    /**
     * Shows the loading dialog over GaeaGame.CONTEXT (an Activity), replacing one already shown.
     */
    public static void showProgressDialog(final String msg) {
        if (!(GaeaGame.CONTEXT instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) GaeaGame.CONTEXT;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before the finishing check, so an activity that is finishing ends up
                // with no dialog shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog = GameUtils.createLoadingDialog(activity, msg);
                progressDialog.show();
            }
        });
    }

    public static void dismissProgressDialog() {
        if (!(GaeaGame.CONTEXT instanceof Activity)) {
            return;
        }
        ((Activity) GaeaGame.CONTEXT).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Nulled so that a second dismiss call does nothing.
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The app's versionName, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; any exception, such as the package not being
            // found, gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            GaeaLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The ANDROID_ID, or null when collecting it is switched off (GaeaConfig.isCollectAndroidID).
     */
    public static String getLocalDeviceId(Context context) {
        if (!GaeaConfig.isCollectAndroidID) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Hides the status and navigation bars; they come back for a moment on a swipe.
     */
    public static void setAutoFullScreen(Window window) {
        // The three LAYOUT_ flags lay content out as if the bars were gone, so its size stays the
        // same whether the bars are shown or hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
