/*
 * Stand-in for the VR SDK's AndroidCompat: sustained performance mode through the window.
 */
package com.google.vr.ndk.base;

import android.app.Activity;
import android.os.Build;

public class AndroidCompat {
    public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT >= 24)
            activity.getWindow().setSustainedPerformanceMode(enabled);
    }
}
