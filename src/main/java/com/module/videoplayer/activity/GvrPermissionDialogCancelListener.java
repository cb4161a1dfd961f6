/*
 * When the attached dialog is cancelled, asks again for read access to external storage for the
 * player activity.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class GvrPermissionDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityGvr activity;

    GvrPermissionDialogCancelListener(ActivityGvr activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Request code 6000 identifies this request in the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
