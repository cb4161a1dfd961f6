package com.module.videoplayer.log;

import android.content.Context;

/**
 * Holds the application context, set once by the Application, and the banner ad unit id.
 */
public class AdConfig {
    private static Context context;
    private static String adUnitId = "";

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public static String getAdUnitId() {
        return adUnitId;
    }
}
