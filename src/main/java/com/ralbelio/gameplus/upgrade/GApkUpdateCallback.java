package com.ralbelio.gameplus.upgrade;

/**
 * Callback of the update jobs as handed to Unity's bridge; the events are those of UpgradeCallback.
 */
public interface GApkUpdateCallback extends UpgradeCallback {
}
