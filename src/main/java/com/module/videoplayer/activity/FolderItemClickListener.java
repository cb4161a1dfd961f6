/*
 * Opens the search result screen for the tapped search suggestion, then closes the suggestion
 * popup if it is showing.
 */
package com.module.videoplayer.activity;

import android.content.Intent;

import com.module.videoplayer.listener.IndexListener;

class FolderItemClickListener implements IndexListener {
    private final ActivityFolder activity;

    FolderItemClickListener(final ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onIndex(int index) {
        Intent intent = new Intent(activity, ActivitySearchResult.class);
        // The index is resolved against searchAdapter, so it must come from the list that adapter
        // backs; the started screen reports back under request code 401.
        intent.putExtra("KEYS_INTENT_VIDEO_PATH", activity.searchAdapter.getItem(index).getFilePath());
        activity.startActivityForResult(intent, 401);

        // Popup DISMISS
        if ((activity.searchPopup != null) && activity.searchPopup.isShowing()) {
            activity.searchPopup.dismiss();
        }
    }
}
