/*
 * Deletes, on click, every media file that the database lists under each checked folder. For each
 * file actually removed from disk, it also removes the database row and requests a media rescan.
 * The checked positions index into the activity's folder list. Afterwards the folder list is
 * always reloaded, and a dialog is shown if any file could not be deleted.
 */
package com.module.videoplayer.activity;

import android.util.SparseBooleanArray;
import android.view.View;

import com.gc.materialdesign.widgets.Dialog;
import com.module.videoplayer.R;
import com.module.videoplayer.data.FolderData;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.log.MediaUtils;

import java.io.File;
import java.util.ArrayList;

class FolderDeleteListener implements View.OnClickListener {

    final ActivityFolder folder;
    final SparseBooleanArray checkedItems;

    FolderDeleteListener(ActivityFolder folder, SparseBooleanArray checkedItems) {
        this.folder = folder;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(View v) {
        // Stays true unless some File.delete call returns false; a file whose deletion throws is
        // skipped without clearing it, so it raises no dialog.
        boolean deleted = true;

        VideoDatabase database = VideoDatabase.getInstance();
        ArrayList<MediaFileData> deleteFileList;
        // Walks the sparse array by index; keys are folder positions, and entries stored as false
        // are passed over by the get check below.
        for (int i = checkedItems.size() - 1; i >= 0; i--) {
            if (checkedItems.get(checkedItems.keyAt(i))) {
                // quotes in the folder path are doubled so the path stays inside the SQL literal
                String selection = "DB_RECORD_FOLDERPATH = '" + String.valueOf(folder.folders.get(checkedItems.keyAt(i)).getFolder()).replace("'", "''") + "'";
                deleteFileList = database.getMediaFilesBySelection(selection);
                // A null result skips that folder entirely.
                if (deleteFileList != null) {
                    final int FILE_COUNT = deleteFileList.size();
                    MediaFileData deleteFile;
                    File file;
                    for (int j = 0; j < FILE_COUNT; j++) {
                        deleteFile = deleteFileList.get(j);
                        file = new File(deleteFile.getFolderPath(), deleteFile.getName());
                        MediaUtils.logInfo("[FILE DELETE] PATH = " + file.getAbsolutePath());
                        try {
                            if (file.delete()) {
                                // The database and media scan are updated only after the file is
                                // really gone, so a failed delete keeps its row.
                                database.deleteMediaFile(file.getAbsolutePath());
                                MediaUtils.scanMediaFile(folder, file.getAbsolutePath());
                            } else {
                                deleted = false;
                            }
                        } catch (SecurityException e) {
                            MediaUtils.logError("[FILE DELETE] SecurityException = " + e);
                        } catch (Exception e) {
                            // other failures are skipped
                        }
                    }
                }
            }
        }
        if (!deleted) {
            new Dialog(folder, "", folder.getString(R.string.dialog_delete_result_error), folder.getString(R.string.dialog_android_kitkat_sdcard), folder.getString(R.string.dialog_btn_ok), "", null).show();
        }
        folder.loadFolders();
    }

}
