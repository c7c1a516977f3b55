/*
 * Builds the follow-up request to send for a redirect response.
 */
package com.ralbelio.gameplus.upgradeutil.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {
    HttpRequestBase getDirectRequest(HttpResponse response);
}
