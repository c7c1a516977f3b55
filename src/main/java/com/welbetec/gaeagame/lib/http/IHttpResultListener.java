package com.welbetec.gaeagame.lib.http;

/**
 * Answer of a request, as the raw response text.
 */
public interface IHttpResultListener {

    /**
     * The raw text, before any reading into code, msg and data.
     */
    void onComplete(String response);

    void onError(Exception e);
}
