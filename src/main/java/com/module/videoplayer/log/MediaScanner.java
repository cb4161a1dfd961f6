/*
 * Finds video files on device storage in two ways. startScan collects root paths (the path of each
 * storage volume when no path is given) and hands them, with the set of known video extensions, to
 * a new background FileScanThread. queryMediaFiles first halts any running scan thread, then reads
 * the video rows of the platform media store and adds each file not yet in the shared
 * VideoDatabase, tagged with the caller's source. The extension map and database are set once in
 * the constructor, while the path list and scan thread are replaced on each scan.
 */
package com.module.videoplayer.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.data.StorageData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.listener.Trigger;
import com.module.videoplayer.thread.FileScanThread;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaScanner {
    private Context context = null;
    private VideoDatabase database = null;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<StorageData> storages = null;
    /**
     * Each key maps to itself, so the map works as a lookup set of extensions for the scan thread.
     */
    private HashMap<String, String> extensionMap = new HashMap<>();

    private FileScanThread scanThread = null;

    /**
     * Constructs the scanner
     * @param context
     */
    public MediaScanner(Context context) {
        this.context = context;

        // Repeated extensions in the constant array collapse into one entry.
        for (int i = 0; i < StorageConstants.videoExtensions.length; i++) {
            extensionMap.put(StorageConstants.videoExtensions[i], StorageConstants.videoExtensions[i]);
        }

        database = VideoDatabase.getInstance();
    }

    /**
     * Starts scan the SD storages
     * @param listener  listener to inform the scan progress
     * @param path the path to scan or <b>null</b>
     * @param source the source used into the database
     * @see com.module.videoplayer.database.VideoDatabase#addMediaFile(com.module.videoplayer.data.MediaFileData)
     */
    public void startScan(Trigger listener, String path, int source) {
        // The same list object is reused on every call, so it is emptied before new roots are
        // added.
        paths.clear();

        //if the path is null, scan all device
        if ((path == null) || (path.length() == 0))
        {
            // The storages field is only refreshed on this branch; a scan of one given path leaves
            // it unchanged.
            storages = MediaUtils.getStorageVolumes();
            final int ST_SIZE = storages.size();

            for (int k = 0; k < ST_SIZE ; k++)
            {
                StorageData data = storages.get(k);
                paths.add(data.getPath());
            }
        }else {
            paths.add(path);
        }

        scanThread = new FileScanThread(context, listener, paths, extensionMap, source);
        scanThread.start();
    }

    /**
     * Queries the video files known to the media store and adds the new ones to the database
     * @param listener the informer
     * @param  source the source of media files
     */
    public void queryMediaFiles(Trigger listener, int source){

        // A file scan started by startScan is halted and dropped here; nulling the field means a
        // later call does not halt it again.
        if (scanThread != null)
        {
            scanThread.halt();
            scanThread = null;
        }

        //SEARCH ALL MEDIA FILES
        String[] projection = new String [] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };

        final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // With no selection and no sort order, every external video row is returned in the store's
        // own order.
        final Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);

        if (cursor != null)
        {

            File file;
            MediaFileData mediaFileData;
            final int DATA_INDEX = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            final int DURATION_INDEX = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            while (cursor.moveToNext()){
                file = new File(cursor.getString(DATA_INDEX));

                // Files inside hidden directories are kept only when the hidden-files setting is
                // on.
                if (SettingsPrefs.getShowHiddenFiles(context) || !MediaUtils.isInHiddenDirectory(file))
                {
                    // Files already in the database are skipped, so repeated queries add only new
                    // files.
                    if (!database.isExistMediaFile(file)){

                        mediaFileData = new MediaFileData();
                        mediaFileData.setName(file.getName());
                        mediaFileData.setFilePath(file.getAbsolutePath());
                        mediaFileData.setFolderPath(file.getParent());
                        // The size comes from the file on disk, while the duration comes from the
                        // store's DURATION column.
                        mediaFileData.setFileSize(file.length());
                        mediaFileData.setDuration(cursor.getLong(DURATION_INDEX));
                        mediaFileData.setPlayedPosition(-1);
                        mediaFileData.setNewTag(source);

                        MediaUtils.logInfo(mediaFileData.toString());

                        database.addMediaFile(mediaFileData);

                    }
                }
            }
            cursor.close();
        }

        // The listener is fired even when the query returns no cursor, so the caller is notified
        // after every normal return.
        if (listener != null)
            listener.fire();

    }

}
