/*
 * Handles the reset button click by passing -1 to the activity's toggleChooseMode, with no other
 * work.
 */
package com.module.videoplayer.activity;

import android.view.View;

class FolderResetClickListener implements View.OnClickListener {

    final ActivityFolder folder;

    FolderResetClickListener(ActivityFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {
        folder.toggleChooseMode(-1);
    }

}
