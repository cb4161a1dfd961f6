/*
 * Callback interface through which an FFMpegPlayer reports start, seek with its playing state and
 * position, pause, stop, error and completion.
 */
package com.module.videoplayer.listener;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;

public interface FFMpegPlayerListener {
    void onPlayerStart(FFMpegPlayer ffmpegPlayer);
    void onPlayerSeek(FFMpegPlayer ffmpegPlayer, boolean isPlaying, int position);
    void onPlayerPause(FFMpegPlayer ffmpegPlayer);
    void onPlayerStop(FFMpegPlayer ffmpegPlayer);
    void onPlayerError(FFMpegPlayer ffmpegPlayer);
    void onPlayerComplete(FFMpegPlayer ffmpegPlayer);
}
