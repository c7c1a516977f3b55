/*
 * Receives transfer progress as total and current counts, with a flag that forces a UI update.
 */
package com.ralbelio.gameplus.upgradeutil.http.callback;

public interface RequestCallBackHandler {
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
