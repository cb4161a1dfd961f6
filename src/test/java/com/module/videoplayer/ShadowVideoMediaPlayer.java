package com.module.videoplayer;

import android.media.MediaPlayer;

import com.module.videoplayer.ffmpeg.ContentInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

/**
 * The host's MediaPlayer, told the frame size of the real file it opens (Robolectric's reports
 * none); playback itself is Robolectric's, with the duration Host.describe gave it.
 */
@Implements(MediaPlayer.class)
public class ShadowVideoMediaPlayer extends ShadowMediaPlayer {
    private ContentInfo info;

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
}
