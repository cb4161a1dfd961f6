/*
 * Asks again for read access to external storage whenever the dialog this listener is attached to
 * is cancelled.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class FolderPermissionCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityFolder activity;

    FolderPermissionCancelListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The user's answer arrives in the activity's onRequestPermissionsResult with request code
        // 6000.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
