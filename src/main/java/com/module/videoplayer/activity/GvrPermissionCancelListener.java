/*
 * Asks again for read access to external storage on behalf of the player activity whenever the
 * attached dialog is cancelled.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class GvrPermissionCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityGvr activity;

    GvrPermissionCancelListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The answer arrives in the activity's onRequestPermissionsResult with request code 6000.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
