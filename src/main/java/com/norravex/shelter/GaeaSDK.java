/*
 * Application subclass of GaeaSDKApplication that logs construction and creation through Debug,
 * then installs MultiDex after the parent's onCreate.
 */
package com.norravex.shelter;

import android.support.multidex.MultiDex;

import com.welbetec.gaeagame.GaeaSDKApplication;

public class GaeaSDK extends GaeaSDKApplication
{
    public GaeaSDK()
    {
        Debug.Log("Application Construct");
    }

    @Override
    public void onCreate() {
        Debug.Log("Application OnCreate!");
        super.onCreate();
        MultiDex.install(this);
    }
}
