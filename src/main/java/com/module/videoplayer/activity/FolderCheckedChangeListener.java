/*
 * Applies a select-all checkbox to the folder list: every toggle sets all adapter rows to the new
 * state, then queues handler message 301 after 100 ms.
 */
package com.module.videoplayer.activity;

import android.widget.CompoundButton;

class FolderCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityFolder folder;

    FolderCheckedChangeListener(ActivityFolder folder) {
        this.folder = folder;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        folder.folderAdapter.setAllChecked(isChecked);
        // refresh the check state shortly.
        folder.handler.sendEmptyMessageDelayed(301, 100);
    }

}
