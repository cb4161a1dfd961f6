/*
 * On click, asks for read access to external storage on behalf of the folder activity.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class FolderPermissionClickListener implements View.OnClickListener {
    private final ActivityFolder activity;

    FolderPermissionClickListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is delivered to the activity's onRequestPermissionsResult under request code
        // 6000.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 6000);
    }
}
