/*
 * Runs as a background job that probes one media file with the native ContentInfo reader and
 * writes the results into the file's existing database record. The record is looked up by exact
 * file path. When the probe returns null or no record matches, the task ends with no update and no
 * message. After a successful write it posts message 301 to the handler with a 300 ms delay.
 */
package com.module.videoplayer.task;

import android.content.Context;
import android.os.Handler;

import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.database.VideoDatabase;
import com.module.videoplayer.ffmpeg.ContentInfo;
import com.module.videoplayer.log.MediaUtils;

import java.util.ArrayList;

public class ContentInfoTask implements Runnable {
    private Context context;
    private Handler handler;
    private String filePath;

    public ContentInfoTask(Context _context, String _path, Handler _handler){
        context = _context;
        filePath = _path;
        handler = _handler;
    }

    public void run(){
        ContentInfo info = ContentInfo.native_get_content_info(filePath);
        if (info == null) {
            MediaUtils.logError("[native_get_content_info] ContentInfo is NULL");
            return;
        }
        VideoDatabase database = VideoDatabase.getInstance();
        // Single quotes are doubled so the quoted literal stays closed, e.g. it's becomes it''s.
        String wherePath = "DB_RECORD_FILEPATH = '" + filePath.replace("'", "''") + "'";
        // Only the first matching row is updated, and a path with no row is not inserted here.
        ArrayList<MediaFileData> list = database.getMediaFilesBySelection(wherePath);
        if (list != null) {
            if (list.size() > 0) {
                MediaFileData data = list.get(0);
                data.setRotate(info.getRotate());
                data.setVideoCodec(info.getVideoCodec());
                data.setVideoCodecLong(info.getVideoCodecLong());
                data.setAudioCodecs(info.getAudioCodec());
                data.setAudioCodecsLong(info.getAudioCodecLong());
                data.setAudioLanguages(info.getAudioLang());
                data.setAudioIndexes(info.getAudioIndex());
                data.setSampleRates(info.getAudioSamplerate());
                data.setAudioChannels(info.getAudioChannels());
                data.setBitrates(info.getAudioBitrate());
                data.setSubtitleIndexes(info.getSubtitleIndex());
                data.setSubtitleLanguages(info.getSubtitleLang());
                data.setSubtitleNames(info.getSubtitleName());
                data.setDuration(info.getDuration());
                // Clears the new tag to 0 on the probed record, replacing the source type that
                // FileScanThread stored there.
                data.setNewTag(0);
                data.setVideoBitrate(info.getVideoBitrate());
                data.setFrameWidth(info.getFrameWidth());
                data.setFrameHeight(info.getFrameHeight());
                data.setFrameRate(info.getFrameRate());
                // The modified record is stored back through addMediaFile, the same call
                // FileScanThread uses for new records.
                database.addMediaFile(data);
                MediaUtils.logInfo("[MediaFileData] " + data.toString());
                handler.sendEmptyMessageDelayed(301, 300);
            }
        }
    }
}
