/*
 * On click, sets the show-access-rights preference to true through the clicked view's context,
 * then calls the activity's loadFilesWithPermission.
 */
package com.module.videoplayer.activity;

import android.view.View;

import com.module.videoplayer.util.SettingsPrefs;

class FolderSettingsClickListener implements View.OnClickListener {
    private final ActivityFolder activity;

    FolderSettingsClickListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsPrefs.setShowAccessRights(v.getContext(), true);
        activity.loadFilesWithPermission();
    }
}
