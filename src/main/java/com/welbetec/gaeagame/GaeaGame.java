/*
 * Exposes the game SDK as one set of static methods with no state of their own. Each method
 * forwards its arguments to the base GaeaGame, GaeaGamePay, GaeaGameLogin, GaeaGameShare or the
 * resource and UI helpers. Payment setup happens only inside the two init overloads, after the
 * base SDK's init. Activity results enter through gaeaOnActivityResult, which fans each one out to
 * the pay, share and base handlers in that order.
 */
package com.welbetec.gaeagame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;

import com.welbetec.gaeagame.base.android.GaeaGameUtil;
import com.welbetec.gaeagame.base.android.GameUtils;
import com.welbetec.gaeagame.base.android.IGaeaInitCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.welbetec.gaeagame.base.android.IGaeaPayCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaProductCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaShareCallbackListener;
import com.welbetec.gaeagame.base.android.utils.GaeaGameRhelperUtil;
import com.welbetec.gaeagame.gaeapay.GaeaGamePay;
import com.welbetec.gaeagame.lib.log.GaeaLog;
import com.welbetec.gaeagame.login.GaeaGameLogin;
import com.welbetec.gaeagame.share.GaeaGameShare;

import java.util.ArrayList;

public class GaeaGame {
    /**
     * Evaluates to "GaeaGame" and is the log tag for gaeaPay and gaeaGoogleWelfare.
     */
    private static final String TAG = GaeaGame.class.getSimpleName();

    /**
     * Looks up a resource ID from its resource name through GaeaGameRhelperUtil; the drawable
     * variant below works the same way.
     */
    public static int getStringResIDByName(Context context, String resName) {
        return GaeaGameRhelperUtil.getStringResIDByName(context, resName);
    }

    public static int getDrawableResIDByName(Context context, String resName) {
        return GaeaGameRhelperUtil.getDrawableResIDByName(context, resName);
    }

    public static void setAutoFullScreen(Window window) {
        GaeaGameUtil.setAutoFullScreen(window);
    }

    /**
     * Returns the Dialog built by GameUtils without showing or storing it here.
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        return GameUtils.createLoadingDialog(context, message);
    }

    /**
     * Reports the base SDK's login state; this class tracks none itself.
     */
    public static boolean isLogin()
    {
        return com.welbetec.gaeagame.base.android.GaeaGame.isLogin();
    }

    /**
     * Runs the base init first, then GaeaGamePay.init. The cast means the Context must really be
     * an Activity: otherwise a ClassCastException is thrown after the base init has already run,
     * leaving payment uninitialised.
     */
    public static void init(Context activity, IGaeaInitCallbackListener listener) {
        com.welbetec.gaeagame.base.android.GaeaGame.init(activity, listener);
        GaeaGamePay.init((Activity) activity);
    }

    //不建议使用
    @Deprecated
    public static void enableDebugLogging(boolean val)
    {
    }
    /**
     * Same order and Activity requirement as the two-argument init, with the game id and name
     * passed to the base init.
     */
    public static void init(Context activity, String gaeaGameId, String gaeaGameName, IGaeaInitCallbackListener listener) {
        com.welbetec.gaeagame.base.android.GaeaGame.init(activity, gaeaGameId, gaeaGameName, listener);
        GaeaGamePay.init((Activity) activity);
    }

    /**
     * Forwards the id to the base SDK only; payment is not re-initialised.
     */
    public static void setGameId(String gaeaGameId)
    {
        com.welbetec.gaeagame.base.android.GaeaGame.setGameId(gaeaGameId);
    }

    /**
     * 运行时设置语言
     * @param activity
     * @param localName  语言值
     *
     */
    public static void setLanguage(Context activity, String localName) {
        com.welbetec.gaeagame.base.android.GaeaGame.setLanguage(activity, localName);
    }

    /**
     * Goes through the GaeaGameLogin singleton rather than the base GaeaGame.
     */
    public static void showGaeaLoginCenter(Context activity, IGaeaLoginCenterListener listener) {
        GaeaGameLogin.getInstance().showGaeaLoginCenter(activity, listener);
    }

    /**
     * Passes the server and role identifiers to the base SDK as strings, unchanged.
     */
    public static void createUserCenter(Context activity, String serverId, String serverName, String roleId, String roleName) {
        com.welbetec.gaeagame.base.android.GaeaGame.createUserCenter(activity, serverId, serverName, roleId, roleName);
    }

    /**
     * 支付，游戏信息
     */
    public static void gaeaPay(final Context activity, String serverId, String roleId, String gameOrder, String productId, String payExt,
                               IGaeaPayCallbackListener listener) {
        // Logs the product id at debug level before delegating; the listener is handed to
        // GaeaGamePay as is.
        GaeaLog.d(TAG, ">>>>>>>>>>>>, gaeaPay.productId: " + productId);
        GaeaGamePay.gaeaPay(activity, serverId, roleId, gameOrder, productId, payExt, listener);
    }


    /**
     * Still forwards the flag despite being deprecated, unlike enableDebugLogging, which has an
     * empty body.
     */
    @Deprecated
    public static void setCollectAndroidID(boolean val) {
        com.welbetec.gaeagame.base.android.GaeaGame.setCollectAndroidID(val);
    }

    /**
     * 初始化获取谷歌查询商品
     *
     * @param activity
     */
    public static void googleProductInfo(Context activity, ArrayList<String> cp_inapp_product_ids,IGaeaProductCallbackListener listener) {
        // The id list is passed to GaeaGamePay, which reports the result through the listener.
        GaeaGamePay.googleProductInfo(activity, cp_inapp_product_ids, listener);
    }

    /**
     * Every call reaches all three handlers whatever reqCode is, in the order pay, share, base.
     */
    public static void gaeaOnActivityResult(Context activity, int reqCode, int resultCode, Intent intent) {
        GaeaGamePay.onActivityResult(activity, reqCode, resultCode, intent);
        GaeaGameShare.gaeaOnActivityResult(activity, reqCode, resultCode, intent);
        com.welbetec.gaeagame.base.android.GaeaGame.gaeaOnActivityResult(activity, reqCode, resultCode, intent);
    }

    /**
     * Product details travel as strings, price included, straight to GaeaGamePay.
     */
    public static void gaeaWebPay(Context activity, String productId, String productName, String productPrice, String gameCustomProductDesc) {
        GaeaGamePay.gaeaWebPay(activity, productId, productName, productPrice, gameCustomProductDesc);
    }

    /**
     * Forwards the four welfare strings to the base SDK unchanged.
     */
    public static void gaeaAdPlayGame(Context activity, String playGameDate, String welfareCount, String welfareBg, String welfareReceived) {
        com.welbetec.gaeagame.base.android.GaeaGame.gaeaAdPlayGame(activity, playGameDate, welfareCount, welfareBg, welfareReceived);
    }

    /**
     * 谷歌 预约奖励发放
     *
     * @param activity
     */
    public static void gaeaGoogleWelfare(Context activity, String preTime, String playTime) {
        // Logs before delegating both time strings to GaeaGamePay.
        GaeaLog.d(TAG, ">>>>>>>>>>>>, 预约奖励发放 ");
        GaeaGamePay.googleWelfare(activity, preTime, playTime);
    }


    /**
     * 系统分享照片
     *
     * @param activity
     * @param uri
     */
    public static void sharePhoto(final Activity activity, Uri uri) {
        // Takes a Uri and no callback, as do the other Uri-based share methods below.
        GaeaGameShare.sharePhoto(activity, uri);
    }

    /**
     * facebook分享照片
     *
     * @param activity
     * @param bitmap
     * @param callback
     */
    public static void shareFBPhoto(final Activity activity, Bitmap bitmap, IGaeaShareCallbackListener callback) {
        // Only this Bitmap overload and shareFBLink accept a share callback; the Uri overload of
        // shareFBPhoto takes none.
        GaeaGameShare.shareFBPhoto(activity, bitmap, callback);
    }

    public static void shareFBPhoto(final Activity activity, Uri uri) {
        GaeaGameShare.shareFBPhoto(activity, uri);
    }

    /**
     * Ins分享照片
     *
     * @param activity
     * @param uri
     */
    public static void shareInsPhoto(final Activity activity, Uri uri) {
        GaeaGameShare.shareInsPhoto(activity, uri);
    }

    /**
     * FB分享connect页面
     *
     * @param activity
     * @param url
     * @param callback
     */
    public static void shareFBLink(final Activity activity, String url, IGaeaShareCallbackListener callback) {
        GaeaGameShare.shareFBLink(activity, url, callback);
    }

    /**
     * FB分享小视频
     *
     * @param activity
     * @param uri
     */
    public static void shareFBVideo(final Activity activity, Uri uri) {
        GaeaGameShare.shareFBVideo(activity, uri);
    }

    /**
     * Ins分享小视频
     *
     * @param activity
     * @param uri
     */
    public static void shareInsVideo(final Activity activity, Uri uri) {
        GaeaGameShare.shareInsVideo(activity, uri);
    }

    /**
     * Forwards to the share helper's shareVideo.
     */
    public static void shareVideo(Activity activity, Uri uri) {
        GaeaGameShare.shareVideo(activity, uri);
    }

    /**
     * Delegates to the base SDK and takes no Context, unlike setLanguage.
     */
    public static void verifyLanguage() {
        com.welbetec.gaeagame.base.android.GaeaGame.verifyLanguage();
    }
}
