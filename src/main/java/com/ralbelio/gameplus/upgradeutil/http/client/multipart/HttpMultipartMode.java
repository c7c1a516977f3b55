/*
 * Names the two modes a multipart entity can be built in.
 */
package com.ralbelio.gameplus.upgradeutil.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE
}
