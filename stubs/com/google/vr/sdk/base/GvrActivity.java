/*
 * Stand-in for the VR SDK's GvrActivity: an Activity that resumes, pauses and shuts down the
 * GvrView set with setGvrView.
 */
package com.google.vr.sdk.base;

import android.app.Activity;

public class GvrActivity extends Activity {
    private GvrView gvrView;

    public void setGvrView(GvrView gvrView) {
        this.gvrView = gvrView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gvrView != null)
            gvrView.onResume();
    }

    @Override
    protected void onPause() {
        if (gvrView != null)
            gvrView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gvrView != null)
            gvrView.shutdown();
        super.onDestroy();
    }
}
