/*
 * Receives the media scanner's completion callback and deletes the reported content URI through
 * the stored context's content resolver; a null URI is ignored.
 */
package com.module.videoplayer.log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    final Context context;

    ScanCompletionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
