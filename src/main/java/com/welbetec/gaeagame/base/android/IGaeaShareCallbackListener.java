/*
 * Callback for a share: success, an error with code, or cancellation.
 */
package com.welbetec.gaeagame.base.android;

/**
 * 分享结果回调
 */
public interface IGaeaShareCallbackListener {

    void onSuccess(String data);

    void onError(int code, String msg);

    void onCancel(String data);
}
