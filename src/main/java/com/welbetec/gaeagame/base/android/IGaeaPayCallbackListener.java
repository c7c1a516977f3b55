/*
 * Callback for a payment: success, an error with code, or cancellation.
 */
package com.welbetec.gaeagame.base.android;

/**
 * 支付结果回调
 */
public interface IGaeaPayCallbackListener {

    void onSuccess(String data);

    void onError(int code, String msg);

    void onCancel(String data);
}
