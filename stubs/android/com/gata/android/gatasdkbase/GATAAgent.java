// Stand-in for the GATA analytics SDK: keeps whether it was initialized and writes each event with its values to the
// log (tag "GATA") instead of sending it to the analytics server.
package com.gata.android.gatasdkbase;

import android.content.Context;
import android.util.Log;

public class GATAAgent {
    private static final String TAG = "GATA";
    private static boolean initialized;
    private static boolean collectDeviceInfo = true;
    private static boolean collectAndroidID = true;

    public static void setCollectDeviceInfo(boolean val) {
        collectDeviceInfo = val;
    }

    public static void setCollectAndroidID(boolean val) {
        collectAndroidID = val;
    }

    public static void initGATA(Context context) {
        initialized = context != null;
        Log.i(TAG, "init " + (context == null ? null : context.getPackageName()) + " deviceInfo=" + collectDeviceInfo + " androidId=" + collectAndroidID);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void registDeviceToken(String deviceToken) {
        Log.i(TAG, "deviceToken " + deviceToken);
    }

    public static void gaeaLogin(String userId) {
        Log.i(TAG, "login " + userId);
    }

    public static void roleCreate(String roleId, String serverId) {
        Log.i(TAG, "roleCreate " + roleId + " " + serverId);
    }

    public static void roleLogin(String roleId, String serverId, int level) {
        Log.i(TAG, "roleLogin " + roleId + " " + serverId + " " + level);
    }

    public static void roleLogout() {
        Log.i(TAG, "roleLogout");
    }

    public static void setLevel(int level) {
        Log.i(TAG, "level " + level);
    }
}
