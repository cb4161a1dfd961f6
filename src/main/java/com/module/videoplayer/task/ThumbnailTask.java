/*
 * Makes a PNG thumbnail for one video in the background. It first asks the platform for a mini
 * thumbnail; when that returns null, it decodes a frame with the native Thumbnail decoder into a
 * downscaled bitmap. The image goes to the shared thumbnail folder under the video's base name.
 * Message 300 is posted 100 ms later only after the write succeeds; any exception is caught and no
 * message is sent.
 */
package com.module.videoplayer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.module.videoplayer.ffmpeg.Thumbnail;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.StorageConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailTask implements Runnable {
    private Context context;
    private Handler handler;
    private String filePath;

    public ThumbnailTask(Context _context, String _path, Handler _handler){
        context = _context;
        filePath = _path;
        handler = _handler;
    }

    public void run(){
        FileOutputStream os = null;
        try {
            Bitmap bitmap = MediaUtils.getVideoThumbnail(context, filePath);
            if (bitmap == null) {
                // fall back to decoding a frame with the native decoder
                Thumbnail thumbnail = new Thumbnail();
                if (thumbnail.open(filePath) >= 0) {
                    int width = thumbnail.getWidth();
                    int height = thumbnail.getHeight();
                    // The divisor grows with the shorter side, e.g. 1920x1080 has 1080, which is
                    // over 1000, so it becomes 640x360, and 3840x2160 becomes 960x540; at 1000 or
                    // below the size is halved.
                    int ratio = 2;
                    int minbound = Math.min(width, height);
                    if (minbound > 1500) {
                        ratio = 4;
                    } else if (minbound > 1000) {
                        ratio = 3;
                    }
                    width = width / ratio;
                    height = height / ratio;
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    thumbnail.fillBitmap(bitmap, width, height);
                    thumbnail.release();
                }
            }
            if (bitmap == null) {
                MediaUtils.logError("[RunnableThumbnail] BITMAP NULL PATH = " + filePath);
                return;
            }

            // Double quotes are stripped from the name. Videos that share a base name in different
            // folders write the same file, so the later write replaces the earlier one.
            String filename = MediaUtils.getFileNameWithoutExtension(filePath).replace("\"", "") + ".png";
            File f = new File(StorageConstants.thumbDir, (filename));
            MediaUtils.logInfo("[RunnableThumbnail] F = " + f.getAbsolutePath());
            os = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.close();

            handler.sendEmptyMessageDelayed(300, 100);
        } catch (Exception e) {
            MediaUtils.logError("[RunnableThumbnail][Exception] e = " + e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    MediaUtils.logError("[RunnableThumbnail][IOException] e = " + e);
                }
            }
        }
    }
}
