package com.module.videoplayer.activity;

import android.widget.PopupWindow;

/**
 * Holds the activity, but dismissing the popup changes no state.
 */
class FolderPopupDismissListener implements PopupWindow.OnDismissListener {

    final ActivityFolder folder;

    FolderPopupDismissListener(ActivityFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onDismiss() {
        // nothing to do when the popup is dismissed
    }

}
