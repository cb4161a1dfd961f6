/*
 * Handles taps on search results. In selection mode, a tap flips the item's check state. Otherwise
 * it starts the player for the file and attaches a subtitle path, either the stored one if its
 * file still exists or the first file found with the video's base name and a known subtitle
 * extension. The chosen path is written back to the entry, which is tagged 2 and saved through the
 * VideoDatabase passed to the constructor before the player starts. A long press passes the
 * position to refreshSelection.
 */
package com.module.videoplayer.activity;

import android.content.Intent;
import android.view.View;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.ItemClickTouchListener;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;

class SearchResultItemClickListener implements ItemClickTouchListener.OnItemClickListener {
    private final VideoDatabase database;

    private final ActivitySearchResult activity;

    SearchResultItemClickListener(final ActivitySearchResult activity, final VideoDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (activity.mediaAdapter.isSelectionMode()) {
            activity.mediaAdapter.setItemChecked(position, !activity.mediaAdapter.isItemChecked(position));

            // Create Selection Menu
            activity.handler.sendEmptyMessageDelayed(300, 100);

        } else {
            // The position is used directly as an index into mediaFiles, so it must be valid for
            // that list.
            MediaFileData data = activity.mediaFiles.get(position);

            // Start Player Activity
            Intent intent = new Intent(activity, ActivityGvr.class);
            File file = new File(data.getFolderPath(), data.getName());
            intent.putExtra("KEYS_INTENT_VIDEO_PATH", file.getAbsolutePath());

            // A null or empty stored path means no subtitle has been recorded, so a search runs.
            if (data.getSubtitlePath() == null || data.getSubtitlePath().length() <= 0) {
                // Load Subtitle
                for (int j = 0, size = StorageConstants.subtitleExtensions.length; j < size; j++) {
                    // Candidates are tried in the order of StorageConstants.subtitleExtensions and
                    // the first existing file wins: if removeExtension turns /v/a.mp4 into /v/a
                    // and the list starts with srt, /v/a.srt is checked first. If none exists, no
                    // subtitle extra is added.
                    File search = new File(MediaUtils.removeExtension(file.getAbsolutePath()) + "." + StorageConstants.subtitleExtensions[j]);
                    if (search.exists()) {
                        intent.putExtra("KEYS_INTENT_SUBTITLE_PATH", search.getAbsolutePath());
                        data.setSubtitlePath(search.getAbsolutePath());
                        break;
                    }
                }

            } else {
                File subtitle = new File(data.getSubtitlePath());
                // When the stored subtitle file is gone, the path is reset to empty before the
                // search, so if nothing is found the entry is saved without the missing path.
                if (!subtitle.exists()) {
                    // Reset
                    data.setSubtitlePath("");

                    // Load Subtitle
                    for (int j = 0, size = StorageConstants.subtitleExtensions.length; j < size; j++) {
                        File search = new File(MediaUtils.removeExtension(file.getAbsolutePath()) + "." + StorageConstants.subtitleExtensions[j]);
                        if (search.exists()) {
                            intent.putExtra("KEYS_INTENT_SUBTITLE_PATH", search.getAbsolutePath());
                            data.setSubtitlePath(search.getAbsolutePath());
                            break;
                        }
                    }

                } else {
                    // A stored path whose file still exists is passed on as is, without searching.
                    intent.putExtra("KEYS_INTENT_SUBTITLE_PATH", data.getSubtitlePath());
                }
            }

            // The tag and any new subtitle path are saved before the player starts; the player
            // reports back under request code 400, and message 301 follows after 100 ms.
            data.setNewTag(2);
            database.addMediaFile(data);

            activity.startActivityForResult(intent, 400);
            activity.handler.sendEmptyMessageDelayed(301, 100);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.refreshSelection(position);
    }
}
