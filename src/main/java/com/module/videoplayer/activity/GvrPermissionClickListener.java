/*
 * On click, asks for read access to external storage for the player activity.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class GvrPermissionClickListener implements View.OnClickListener {
    private final ActivityGvr activity;

    GvrPermissionClickListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity's onRequestPermissionsResult receives the answer under request code 6000.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
