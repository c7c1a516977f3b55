package com.welbetec.gaeagame.base.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appsflyer.AppsFlyerLib;
import com.welbetec.gaeagame.base.android.constant.GameURL;
import com.welbetec.gaeagame.base.android.constant.NetConstant;
import com.welbetec.gaeagame.base.android.utils.GaeaGameNetUtils;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IResultListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK core: init against the passport, language, login state and ad events.
 */
public class GaeaGame {
    private static final String TAG = GaeaGame.class.getSimpleName();

    /** The code the init listener gets when the passport cannot be reached and no stored config applies. */
    public static final int INIT_FAIL_CODE = -1;

    /**
     * Holds the last Context given to init or setLanguage. The dialogs, language and string
     * lookups use it.
     */
    public static Context CONTEXT;
    /** Runs on the main looper; message 6 shows the update prompt over msg.obj. */
    public static Handler GaeaGameHandler;
    /**
     * An empty token means logged out, and isLogin checks only this.
     */
    public static String LOGIN_AUTH_TOKEN = "";
    public static String LOGIN_AUTH_USERID = "";
    public static boolean isShowLog = true;

    public static void init(Context activity, IGaeaInitCallbackListener listener) {
        init(activity, null, null, listener);
    }

    /**
     * Reads gaeaconfig.json (a given game id replaces its game_id), asks the passport's app-init and
     * stores the answer, or restores the stored one when the passport cannot be reached, then asks
     * app-config and answers the listener (on the request thread).
     */
    public static void init(Context activity, String gaeaGameId, String gaeaGameName, final IGaeaInitCallbackListener listener) {
        CONTEXT = activity;
        // Replaced on every init. Because it runs on the main looper, showUpdateDialog runs on the
        // UI thread whichever thread sends message 6.
        GaeaGameHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 6) {
                    showUpdateDialog((Context) msg.obj);
                }
            }
        };
        // The given game id is set after the local config is read, so the file's game_id does not
        // overwrite it. The host and init parameters are set up after both.
        GaeaConfig.initLocalConfig(activity);
        if (!TextUtils.isEmpty(gaeaGameId)) {
            setGameId(gaeaGameId);
        }
        GameURL.initGameURLHost();
        GaeaConfig.setInitParameters();

        // A TreeMap iterates by key, so signParam receives the parameters sorted.
        Map<String, String> param = new TreeMap<String, String>();
        param.put("gameId", GaeaConfig.getGameID());
        GaeaGameNetUtils.asyncRequest(GameURL.getInitURL(), GaeaGameNetUtils.signParam(param), "POST", new IResultListener() {
            @Override
            public void onComplete(GaeaResponse gaeaResponse) {
                // A nonzero code is a refusal. The listener gets the server's code and nothing is
                // stored, and the stored-config fallback does not run.
                if (gaeaResponse.getCode() != 0) {
                    GaeaLog.e(TAG, "init refused: " + gaeaResponse.getResponseString());
                    listener.onFail(gaeaResponse.getCode(), gaeaResponse.getMessageCN());
                    return;
                }
                try {
                    // false means the answer held no usable data. A RuntimeException also ends in
                    // INIT_FAIL_CODE.
                    if (!GaeaConfig.setConfigurationParameters(gaeaResponse.getResponseJsonObject())) {
                        listener.onFail(INIT_FAIL_CODE, "init data is null.");
                        return;
                    }
                } catch (RuntimeException e) {
                    GaeaLog.e(TAG, e.toString());
                    listener.onFail(INIT_FAIL_CODE, e.getMessage());
                    return;
                }
                // Runs only after the configuration has been stored.
                GaeaConfig.initOperationConfig();
                listener.onSuccess(gaeaResponse.getResponseString());
            }

            @Override
            public void onException(Exception e) {
                GaeaLog.e(TAG, "passport unreachable, restoring the stored config: " + e);
                try {
                    // Only a transport failure restores the stored config.
                    GaeaConfig.setConfigurationParameters();
                } catch (RuntimeException ex) {
                    GaeaLog.e(TAG, ex.toString());
                    listener.onFail(INIT_FAIL_CODE, ex.getMessage());
                    return;
                }
                GaeaConfig.initOperationConfig();
                // Empty data tells the listener that the stored config was used.
                listener.onSuccess("");
            }
        });
    }

    public static void setGameId(String gaeaGameId) {
        // Only sets the id. Nothing already built from the old id is rebuilt.
        GaeaConfig.game_id = gaeaGameId;
    }

    /**
     * Sets the SDK language (e.g. "en", "zh-CN"): requests sign it from now on and the SDK's
     * pages show in it.
     */
    public static void setLanguage(Context activity, String localName) {
        CONTEXT = activity;
        GaeaConfig.language = localName;
        // Cleared so the shared request parameters, which carry the language, are built again.
        GaeaGameNetUtils.commonParametersInstance = null;
        verifyLanguage();
    }

    /**
     * Puts the chosen language on CONTEXT's resources when they show another.
     */
    public static void verifyLanguage() {
        if (CONTEXT == null || TextUtils.isEmpty(GaeaConfig.language)) {
            return;
        }
        // Tags use hyphens, as in "zh-CN". An underscore form such as "zh_CN" does not give the
        // region.
        Locale locale = Locale.forLanguageTag(GaeaConfig.language);
        Resources res = CONTEXT.getResources();
        Configuration config = res.getConfiguration();
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(LOGIN_AUTH_TOKEN);
    }

    /**
     * The passport's user center page for the logged-in user, in a dialog. The server and role are
     * kept in NetConstant and go with the page's address.
     */
    public static void createUserCenter(final Context activity, String serverId, String serverName, String roleId, String roleName) {
        NetConstant.serverId = serverId;
        NetConstant.serverName = serverName;
        NetConstant.roleId = roleId;
        NetConstant.roleName = roleName;
        Map<String, String> params = new TreeMap<String, String>();
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        // The parameters go in key order, from the TreeMap.
        final String url = GaeaGameNetUtils.getUcUrlParams(GameURL.getUserCenterURL(), params);
        GaeaLog.i(TAG, "user center " + url);
        ((Activity) activity).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast above needs an Activity, and any other Context throws
                // ClassCastException. The dialog and WebView are built on the UI thread.
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                WebView webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                // links open in the same page
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }

    public static void setCollectAndroidID(boolean val) {
        GaeaConfig.isCollectAndroidID = val;
    }

    public static void gaeaOnActivityResult(Context activity, int reqCode, int resultCode, Intent intent) {
        // Only logs the result and handles nothing.
        GaeaLog.d(TAG, "onActivityResult(" + reqCode + "," + resultCode + ")");
    }

    /**
     * Reports a game event to the ad attribution SDK, named by the first value, with the others.
     */
    public static void gaeaAdPlayGame(Context activity, String playGameDate, String welfareCount, String welfareBg, String welfareReceived) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("welfareCount", welfareCount);
        values.put("welfareBg", welfareBg);
        values.put("welfareReceived", welfareReceived);
        GaeaLog.i(TAG, "ad event " + playGameDate + " " + values);
        // The first argument is the event name, so each distinct value makes a separate event.
        AppsFlyerLib.getInstance().trackEvent(activity, playGameDate, values);
    }

    /**
     * The update prompt: the latest version, to the store (marketPkg) or to down_url; a forced
     * update cannot be closed.
     */
    static void showUpdateDialog(final Context context) {
        // Nothing is shown without a live Activity or without a place to send the user.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || (TextUtils.isEmpty(GaeaConfig.marketPkg) && TextUtils.isEmpty(GaeaConfig.down_url))) {
            return;
        }
        // Only the exact string "1" forces the update. Any other value, null included, allows
        // "later".
        final boolean forced = "1".equals(GaeaConfig.forced_update);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_update_title"))
                .setMessage(context.getString(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_update_message"), GaeaConfig.latest_version))
                .setPositiveButton(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_update_now"), null)
                .setCancelable(!forced);
        if (!forced) {
            builder.setNegativeButton(GaeaGameRhelperUtil.getStringResIDByName(context, "gaea_update_later"), null);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // set after show, so that a forced prompt stays open when the store opens
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!TextUtils.isEmpty(GaeaConfig.marketPkg)) {
                    // Always this app's own package. marketPkg only chooses which store app opens
                    // it, and wins over down_url.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.setPackage(GaeaConfig.marketPkg);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GaeaConfig.down_url));
                }
                // Throws ActivityNotFoundException when no installed app can handle the intent.
                context.startActivity(intent);
                if (!forced) {
                    dialog.dismiss();
                }
            }
        });
    }
}
