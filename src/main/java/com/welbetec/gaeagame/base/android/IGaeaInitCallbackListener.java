/*
 * Callback for SDK init: success data, or a failure code and message.
 */
package com.welbetec.gaeagame.base.android;

public interface IGaeaInitCallbackListener {

    void onSuccess(String data);

    void onFail(int code, String error);
}
