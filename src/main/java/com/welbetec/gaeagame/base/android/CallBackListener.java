package com.welbetec.gaeagame.base.android;

import com.welbetec.gaeagame.lib.http.GaeaResponse;
import com.welbetec.gaeagame.lib.http.IResultListener;

/**
 * A request listener that takes the answer as its raw text, or the failure as a message.
 */
public abstract class CallBackListener implements IResultListener {

    public abstract void onFailure(String msg);

    public abstract void onSuccess(String str);

    @Override
    public void onComplete(GaeaResponse gaeaResponse) {
        // The response code is not looked at here, so any completed request arrives as onSuccess.
        onSuccess(gaeaResponse.getResponseString());
    }

    @Override
    public void onException(Exception e) {
        // The message can be null for exceptions created without one.
        onFailure(e.getMessage());
    }
}
