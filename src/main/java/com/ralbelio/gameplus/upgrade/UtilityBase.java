package com.ralbelio.gameplus.upgrade;

/**
 * Common base of the upgrade helpers (EventSubmit, GApkUpdateInterface).
 */
public class UtilityBase {
}
