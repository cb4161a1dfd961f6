/*
 * On a retry click, asks again for read access to external storage for the player activity.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class GvrPermissionRetryListener implements View.OnClickListener {
    private final ActivityGvr activity;

    GvrPermissionRetryListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The answer is delivered to the activity's onRequestPermissionsResult with request code
        // 6000.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
