/*
 * Stand-in for the VR SDK's GvrLayout: a layout that holds the presentation view of a native VR
 * renderer and hands out its GvrApi.
 */
package com.google.vr.ndk.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.vr.sdk.base.sensors.HeadTracker;

public class GvrLayout extends FrameLayout {
    private final GvrApi gvrApi;

    public GvrLayout(Context context) {
        super(context);
        gvrApi = new GvrApi(HeadTracker.createFromContext(context));
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }
}
