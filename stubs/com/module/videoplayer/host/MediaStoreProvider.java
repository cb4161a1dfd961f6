/*
 * Stand-in for the device's media store (Robolectric provides none): the start and the tests
 * register it under the "media" authority. A query answers one video row per video file found on
 * the external storage, with the duration probed from the file (ContentInfo); nothing is stored.
 */
package com.module.videoplayer.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.module.videoplayer.ffmpeg.ContentInfo;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the URI, selection, its arguments and sort order, unlike the Android media
        // store, which filters and sorts by them; each query rescans storage and returns every
        // video.
        MatrixCursor cursor = new MatrixCursor(projection);
        addVideos(cursor, Environment.getExternalStorageDirectory());
        return cursor;
    }

    private void addVideos(MatrixCursor cursor, File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addVideos(cursor, file);
            } else if (Arrays.asList(StorageConstants.videoExtensions).contains(MediaUtils.getFileExtension(file.getName()).toLowerCase())) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                ContentInfo info = ContentInfo.native_get_content_info(file.getAbsolutePath());
                row.add(MediaStore.Video.Media._ID, (long) cursor.getCount());
                row.add(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                row.add(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                row.add(MediaStore.Video.Media.SIZE, file.length());
                row.add(MediaStore.Video.Media.DURATION, info == null ? 0 : info.getDuration());
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the media store, nothing is inserted and null is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
