/*
 * When the attached dialog is cancelled, sets the show-access-rights preference to true and asks
 * the activity to load files again.
 */
package com.module.videoplayer.activity;

import android.content.DialogInterface;

import com.module.videoplayer.util.SettingsPrefs;

class FolderSettingsCancelListener implements DialogInterface.OnCancelListener {
    private final ActivityFolder activity;

    FolderSettingsCancelListener(ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Here the activity itself is the Context for the preference write; the reload starts only
        // after the write.
        SettingsPrefs.setShowAccessRights(activity, true);
        activity.loadFilesWithPermission();
    }
}
