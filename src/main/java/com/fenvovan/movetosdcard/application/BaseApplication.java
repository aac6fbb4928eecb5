package com.fenvovan.movetosdcard.application;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.fenvovan.movetosdcard.utils.AppUtils;

/**
 * Application subclass that records itself in a static field so code without a Context can reach
 * the running instance.
 */
public class BaseApplication extends MultiDexApplication {
    public static boolean enabled = true;
    // Kept by BaseActivity: true once no screen has been started for a second.
    public static boolean isAppInBackground = true;
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so helpers called below can already read instance.
        instance = this;
        MultiDex.install(this);
        AppUtils.updateScreenSize(this);
    }
}
