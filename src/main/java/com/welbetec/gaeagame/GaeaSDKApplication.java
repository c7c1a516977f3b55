/*
 * An Application subclass that adds nothing to Application itself.
 */
package com.welbetec.gaeagame;

import android.app.Application;

public class GaeaSDKApplication extends Application {
}
