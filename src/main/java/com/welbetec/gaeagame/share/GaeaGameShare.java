/*
 * Each share builds an ACTION_SEND intent, carrying a media Uri under EXTRA_STREAM or a link under
 * EXTRA_TEXT. The intent is then either wrapped in a chooser or pinned to a target app's package.
 * The callback variants store one callback and its data in static fields before starting the share
 * for a result. The host activity must forward its results to gaeaOnActivityResult for that
 * callback to fire. Only one callback is held at a time, so a second share started before the
 * first returns replaces it.
 */
package com.welbetec.gaeagame.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welbetec.gaeagame.base.android.GaeaConfig;
import com.welbetec.gaeagame.base.android.IGaeaShareCallbackListener;
import com.welbetec.gaeagame.lib.log.GaeaLog;

/**
 * 分享：通过系统的分享 Intent 分享到系统选择框、Facebook 或 Instagram 应用。
 * 不带回调的分享在应用未安装时抛出 ActivityNotFoundException，由调用方处理；
 * 带回调的分享把错误交给回调，分享页返回的结果经 gaeaOnActivityResult 交给回调。
 */
public class GaeaGameShare {

    private static final String TAG = GaeaGameShare.class.getSimpleName();

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /**
     * Request code passed to startActivityForResult; gaeaOnActivityResult ignores results that
     * carry any other code.
     */
    public static final int SHARE_REQUEST_CODE = 0x5348;

    /**
     * Pending callback for the share in progress. It is set before the share starts and cleared
     * once a result or a start failure has been delivered.
     */
    private static IGaeaShareCallbackListener shareCallback;
    /**
     * Path or link of the pending share, handed back to the callback. It is never cleared, only
     * overwritten by the next share.
     */
    private static String shareData;

    /**
     * 系统分享照片
     */
    public static void sharePhoto(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "sharePhoto : " + uri);
        // A null chooser title leaves the title to the system.
        activity.startActivity(Intent.createChooser(streamIntent("image/*", uri), null));
    }

    /**
     * facebook分享照片，图片先存入系统相册
     */
    public static void shareFBPhoto(Activity activity, Bitmap bitmap, IGaeaShareCallbackListener callback) {
        // insertImage writes the bitmap to the media store and returns its content URI as a
        // string, or null when saving fails.
        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        GaeaLog.i(TAG, "shareFBPhoto : " + path);
        if (path == null) {
            // The callback is called directly here and shareCallback is not touched, so an earlier
            // pending callback stays as it was.
            callback.onError(-1, "bitmap not saved");
            return;
        }
        startShareForResult(activity, streamIntent("image/*", Uri.parse(path)).setPackage(FACEBOOK_PACKAGE), path, callback);
    }

    /**
     * Overload without a callback. It uses startActivity, so no result reaches
     * gaeaOnActivityResult, and a missing Facebook app throws to the caller.
     */
    public static void shareFBPhoto(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "shareFBPhoto : " + uri);
        activity.startActivity(streamIntent("image/*", uri).setPackage(FACEBOOK_PACKAGE));
    }

    /**
     * Ins分享照片
     */
    public static void shareInsPhoto(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "shareInsPhoto : " + uri);
        activity.startActivity(toInstagram(streamIntent("image/*", uri)));
    }

    /**
     * FB分享链接
     */
    public static void shareFBLink(Activity activity, String url, IGaeaShareCallbackListener callback) {
        GaeaLog.i(TAG, "shareFBLink : " + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setPackage(FACEBOOK_PACKAGE);
        // The link itself is the data reported to the callback on success or cancel.
        startShareForResult(activity, intent, url, callback);
    }

    /**
     * FB分享小视频
     */
    public static void shareFBVideo(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "shareFBVideo : " + uri);
        activity.startActivity(streamIntent("video/*", uri).setPackage(FACEBOOK_PACKAGE));
    }

    /**
     * Ins分享小视频
     */
    public static void shareInsVideo(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "shareInsVideo : " + uri);
        activity.startActivity(toInstagram(streamIntent("video/*", uri)));
    }

    /**
     * 系统分享视频
     */
    public static void shareVideo(Activity activity, Uri uri) {
        GaeaLog.i(TAG, "shareVideo : " + uri);
        activity.startActivity(Intent.createChooser(streamIntent("video/*", uri), null));
    }

    /**
     * 分享页返回的结果交给发起分享时的回调
     */
    public static void gaeaOnActivityResult(Context activity, int reqCode, int resultCode, Intent intent) {
        // Results with another request code, or arriving with no pending callback, are ignored, so
        // the host can forward every result here.
        if (reqCode != SHARE_REQUEST_CODE || shareCallback == null) {
            return;
        }
        IGaeaShareCallbackListener callback = shareCallback;
        // Cleared before the callback runs, so each share is reported only once, and a share
        // started from inside the callback is not wiped out.
        shareCallback = null;
        GaeaLog.i(TAG, "share resultCode : " + resultCode);
        // Any result other than RESULT_OK, including RESULT_CANCELED, is reported as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(shareData);
        } else {
            callback.onCancel(shareData);
        }
    }

    private static Intent streamIntent(String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /**
     * 配置了 ins_share 时直接打开该分享页，否则交给 Instagram 应用
     */
    private static Intent toInstagram(Intent intent) {
        // With a null or empty activity name, the system picks among the Instagram app's share
        // targets; otherwise the intent names that one activity explicitly.
        if (TextUtils.isEmpty(GaeaConfig.INS_SHAREACTIVITY_NAME)) {
            return intent.setPackage(INSTAGRAM_PACKAGE);
        }
        return intent.setClassName(INSTAGRAM_PACKAGE, GaeaConfig.INS_SHAREACTIVITY_NAME);
    }

    private static void startShareForResult(Activity activity, Intent intent, String data,
                                            IGaeaShareCallbackListener callback) {
        // Callback and data are stored before the start so they are in place when the result comes
        // back. If no app can take the intent, the callback is cleared and receives onError with
        // code -1.
        try {
            shareCallback = callback;
            shareData = data;
            activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            shareCallback = null;
            GaeaLog.e(TAG, e.toString());
            callback.onError(-1, e.toString());
        }
    }
}
