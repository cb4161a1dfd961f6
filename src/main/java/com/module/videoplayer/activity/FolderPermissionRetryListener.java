/*
 * On a retry click, asks again for read access to external storage for the folder activity.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class FolderPermissionRetryListener implements View.OnClickListener {
    private final ActivityFolder activity;

    FolderPermissionRetryListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 6000 is what the activity's onRequestPermissionsResult receives with the
        // answer.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
