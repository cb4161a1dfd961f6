/*
 * Handles taps on the folder list. In selection mode, a tap flips the item's check state and posts
 * message 301. Otherwise it opens the media file screen for that folder. A long press calls
 * toggleChooseMode with the position.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.view.View;

import com.module.videoplayer.listener.ItemClickTouchListener;

class FolderMediaItemListener implements ItemClickTouchListener.OnItemClickListener {
    private final ActivityFolder activity;

    FolderMediaItemListener(final ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity.folderAdapter.isSelectionMode()) {
            activity.folderAdapter.setItemChecked(position, !activity.folderAdapter.isItemChecked(position));
            // Message 301 is sent 100 ms after the check state has been flipped.
            activity.handler.sendEmptyMessageDelayed(301, 100);

        } else {
            Intent intent = new Intent(activity, ActivityMediaFile.class);
            // The position indexes activity.folders directly, so it must be a valid index into
            // that list; the opened screen reports back under request code 400.
            intent.putExtra("KEYS_INTENT_FOLDER_PATH", activity.folders.get(position).getFolder());
            activity.startActivityForResult(intent, 400);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.toggleChooseMode(position);
    }
}
