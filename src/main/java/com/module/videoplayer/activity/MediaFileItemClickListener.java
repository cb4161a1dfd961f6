/*
 * Handles taps on the media file list. In selection mode, a tap flips the item's check state and
 * posts message 300. Otherwise it starts the player for that file and posts message 301. A long
 * press passes the position to setSelectionMode.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.view.View;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.listener.ItemClickTouchListener;

import java.io.File;

class MediaFileItemClickListener implements ItemClickTouchListener.OnItemClickListener {
    private final ActivityMediaFile activity;

    MediaFileItemClickListener(ActivityMediaFile activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity.adapter.isSelectionMode()) {
            activity.adapter.setItemChecked(position, !activity.adapter.isItemChecked(position));
            activity.handler.sendEmptyMessageDelayed(300, 100);

        } else {
            // Outside selection mode, a negative position is ignored and nothing is started.
            if (position >= 0) {
                MediaFileData data = activity.mediaFiles.get(position);

                // Start Player Activity
                Intent intent = new Intent(activity, ActivityGvr.class);
                // The player receives the absolute path joined from the entry's folder path and
                // file name; its result comes back under request code 400.
                intent.putExtra("KEYS_INTENT_VIDEO_PATH", new File(data.getFolderPath(), data.getName()).getAbsolutePath());
                activity.startActivityForResult(intent, 400);

                activity.handler.sendEmptyMessageDelayed(301, 100);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.setSelectionMode(position);
    }
}
