/*
 * Deletes the selected media files from storage when clicked. Each selection key mapped to true is
 * an index into activity.mediaFiles. For each one, the file is built from that entry's folder path
 * and name, deleted, then removed from VideoDatabase and rescanned. If any delete returns false, a
 * single error dialog is shown after the loop. Message 301 is posted at the end in every case.
 */
package com.module.videoplayer.activity;

import android.util.SparseBooleanArray;
import android.view.View;

import com.module.videoplayer.R;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;

class MediaFileDeleteClickListener implements View.OnClickListener {
    private final SparseBooleanArray selection;

    private final ActivityMediaFile activity;

    MediaFileDeleteClickListener(final ActivityMediaFile activity, final SparseBooleanArray selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onClick(View view) {
        boolean success = true;
        VideoDatabase database = VideoDatabase.getInstance();

        // Walks the selection from its highest key down to its lowest; keys mapped to false are
        // skipped.
        for (int i = selection.size() - 1; i >= 0; i--) {
            if (selection.get(selection.keyAt(i))) {
                MediaFileData data = activity.mediaFiles.get(selection.keyAt(i));
                File file = new File(data.getFolderPath(), data.getName());
                MediaUtils.logInfo("[FILE DELETE] PATH = " + file.getAbsolutePath());

                try {
                    // The database record is removed and the media rescan runs only after
                    // File.delete reports success, so a file that stays on disk keeps its record.
                    if (file.delete()) {
                        database.deleteMediaFile(file.getAbsolutePath());
                        MediaUtils.scanMediaFile(activity, file.getAbsolutePath());
                    } else {
                        success = false;
                    }
                } catch (SecurityException error) {
                    // A thrown exception is logged and the loop goes on; it leaves success
                    // unchanged, so only a false return from delete leads to the dialog.
                    MediaUtils.logError("[FILE DELETE] SecurityException = " + error);
                } catch (Exception error) {
                    MediaUtils.logError("[FILE DELETE] Exception = " + error);
                }
            }
        }

        if (!success) {
            new com.gc.materialdesign.widgets.Dialog(activity, "", activity.getString(R.string.dialog_delete_result_error),
                    activity.getString(R.string.dialog_android_kitkat_sdcard),
                    activity.getString(R.string.dialog_btn_ok),
                    "", null).show();
        }

        // Posted after the loop whether or not any deletion failed.
        activity.handler.sendEmptyMessageDelayed(301, 100);
    }
}
