package com.welbetec.gaeagame.lib.http;

/**
 * Answer of a request to the passport, read as {code, msg, data}.
 */
public interface IResultListener {

    /**
     * May be called off the UI thread; the login listener moves to it with runOnUiThread.
     */
    void onComplete(GaeaResponse gaeaResponse);

    /**
     * The login flow shows the same failure here as for a nonzero code.
     */
    void onException(Exception e);
}
