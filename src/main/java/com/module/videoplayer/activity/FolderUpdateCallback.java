/*
 * Trigger that, when fired, makes the folder activity reload its folder list through loadFolders.
 */
package com.module.videoplayer.activity;

import com.module.videoplayer.listener.Trigger;

class FolderUpdateCallback implements Trigger {

    final ActivityFolder folder;

    FolderUpdateCallback(ActivityFolder folder) {
        this.folder = folder;
    }

    @Override
    public void fire() {
        folder.loadFolders();
    }

}
