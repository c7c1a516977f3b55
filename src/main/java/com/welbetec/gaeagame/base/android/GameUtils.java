/*
 * Static helpers: an MD5 hex digest, reading values from the application's manifest meta-data, and
 * building a loading dialog in code with no layout resource. getApplicationMetaData builds on
 * getAppMetaData, and createLoadingDialog supplies the dialog that GaeaGameUtil shows.
 */
package com.welbetec.gaeagame.base.android;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.security.MessageDigest;

public class GameUtils {
    private static final String TAG = GameUtils.class.getSimpleName();

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits.
     */
    public static String md5_32(String text) {
        try {
            // A null text or a missing algorithm throws inside the try and ends in the
            // empty-string return.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned so %02x gives exactly two digits, e.g.
                // byte -1 becomes "ff" and byte 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            GaeaLog.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * A value of the application's manifest meta-data, or null when absent.
     */
    public static Object getAppMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the returned metaData would stay null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data, which gives null here like
            // a missing key.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            GaeaLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The application meta-data as text, or null when absent.
     */
    public static String getApplicationMetaData(Context context, String key) {
        Object value = getAppMetaData(context, key);
        // Non-string values come back in their toString form, e.g. an integer 5 becomes "5".
        return value == null ? null : value.toString();
    }

    /**
     * A dialog with a spinner and, when given, a message; it cannot be cancelled by the user.
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setPadding(20, 0, 0, 0);
            layout.addView(tv);
        }
        dialog.setContentView(layout);
        // Neither the back key nor a touch outside closes it; only a dismiss call does.
        dialog.setCancelable(false);
        return dialog;
    }
}
