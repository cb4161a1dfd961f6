/*
 * A MediaPlayer shadow that probes the opened file with ContentInfo.native_get_content_info and
 * reports its frame size and stream types from that probe. Playback itself stays with
 * ShadowMediaPlayer. getTrackInfo needs a prior setDataSource whose probe returned a result.
 * selectTrack and getSelectedTrack share a single remembered index.
 */
package com.module.videoplayer;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.module.videoplayer.ffmpeg.ContentInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

/**
 * The host's MediaPlayer, told the frame size and the streams of the real file it opens
 * (Robolectric's reports none), and keeping the audio track selected; playback itself is
 * Robolectric's, with the duration Host.describe gave it.
 */
@Implements(MediaPlayer.class)
public class ShadowVideoMediaPlayer extends ShadowMediaPlayer {
    /**
     * Probe result of the last setDataSource; null before it, or if the probe gave nothing, in
     * which case width and height read 0.
     */
    private ContentInfo info;
    /**
     * Last index given to selectTrack, stored whatever its type, and reported only for the audio
     * track type; -1 until then.
     */
    private int selectedAudio = -1;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        info = ContentInfo.native_get_content_info(path);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return info == null ? 0 : info.getFrameWidth();
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return info == null ? 0 : info.getFrameHeight();
    }

    /** The file's streams in their order: the probed audio and subtitle streams, the others video. */
    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() {
        // Track count is audio plus subtitle streams plus one if a video codec was found. For
        // example, audio at {1, 2} with no subtitles and a video codec gives three tracks: 0
        // video, 1 and 2 audio, each taking its language from the matching position in
        // getAudioLang.
        int[] audio = info.getAudioIndex(), subtitles = info.getSubtitleIndex();
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[audio.length + subtitles.length
                + (info.getVideoCodec().isEmpty() ? 0 : 1)];
        for (int i = 0; i < tracks.length; i++) {
            // Each slot starts as video and becomes audio or subtitle only if its index appears in
            // those lists.
            int type = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
            MediaFormat format = new MediaFormat();
            for (int a = 0; a < audio.length; a++) {
                if (audio[a] == i) {
                    type = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                    format.setString(MediaFormat.KEY_LANGUAGE, info.getAudioLang()[a]);
                }
            }
            for (int subtitle : subtitles)
                type = subtitle == i ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE : type;
            // Each TrackInfo is built through ReflectionHelpers from the chosen type and format.
            tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
        }
        return tracks;
    }

    @Implementation
    protected void selectTrack(int index) {
        selectedAudio = index;
    }

    @Implementation
    protected int getSelectedTrack(int trackType) {
        return trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO ? selectedAudio : -1;
    }
}
