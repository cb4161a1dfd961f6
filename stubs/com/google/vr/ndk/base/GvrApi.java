/*
 * Stand-in for the VR SDK's native GvrApi: head tracking through HeadTracker; recentering makes
 * the current head pose straight ahead.
 */
package com.google.vr.ndk.base;

import com.google.vr.sdk.base.sensors.HeadTracker;

public class GvrApi {
    private final HeadTracker headTracker;

    GvrApi(HeadTracker headTracker) {
        this.headTracker = headTracker;
    }

    public void recenterTracking() {
        headTracker.resetTracker();
    }
}
