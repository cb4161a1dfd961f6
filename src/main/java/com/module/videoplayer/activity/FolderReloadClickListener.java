/*
 * On click, sets the show-access-rights preference to true and then calls the activity's
 * loadFilesWithPermission.
 */
package com.module.videoplayer.activity;

import android.view.View;

import com.module.videoplayer.util.SettingsPrefs;

class FolderReloadClickListener implements View.OnClickListener {
    private final ActivityFolder activity;

    FolderReloadClickListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The preference is written before the load starts, so anything the load reads from it
        // already sees true.
        SettingsPrefs.setShowAccessRights(v.getContext(), true);
        activity.loadFilesWithPermission();
    }
}
