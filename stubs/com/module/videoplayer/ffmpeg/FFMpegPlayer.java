/*
 * Stand-in for the JNI wrapper of the app's native FFmpeg decoder and renderer (the library is
 * absent). It keeps the play state: duration and audio streams come from the real probe of the
 * file (ContentInfo), the position from the clock at the set speed. Events reach the
 * FFMpegPlayerListener on the main thread the way FFMpegListener reads them: onPlayerStop when
 * prepared, onPlayerError when the first frame is decoded, onPlayerComplete after a seek,
 * onPlayerPause after an audio stream change and onPlayerStart at the end. Its GL calls draw
 * nothing, so the view mode, layout, lock and zoom it is given change nothing.
 */
package com.module.videoplayer.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.module.videoplayer.listener.FFMpegPlayerListener;

public class FFMpegPlayer {
    private static final FFMpegPlayer instance = new FFMpegPlayer();
    static final int COMMAND_PAUSE = 3;
    static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FFMpegPlayerListener listener;
    private ContentInfo info;
    private boolean playing = false;
    private long basePosition = 0;
    private long baseTime = 0;
    private float speed = 1.0f;
    private int audioStreamIndex = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing)
                return;
            if (getCurrentPosition() >= getDuration()) {
                basePosition = getDuration();
                playing = false;
                if (listener != null)
                    listener.onPlayerStart(FFMpegPlayer.this);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public static FFMpegPlayer getInstance() {
        return instance;
    }

    public void setListener(FFMpegPlayerListener listener) {
        this.listener = listener;
    }

    /** Probes the file; returns -1 when it can't be read, else 0 and reports prepared, then decoded. */
    public int open(String path) {
        release();
        info = ContentInfo.native_get_content_info(path);
        if (info == null || info.getDuration() <= 0)
            return -1;
        int[] audio = info.getAudioIndex();
        audioStreamIndex = audio.length > 0 ? audio[0] : -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && info != null) {
                    listener.onPlayerStop(FFMpegPlayer.this);
                    listener.onPlayerError(FFMpegPlayer.this);
                }
            }
        });
        return 0;
    }

    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        info = null;
        basePosition = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (playing || info == null)
            return;
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(tick, TICK_MS);
    }

    public void sendCommand(int command) {
        if (command == COMMAND_PAUSE && playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void seekTo(int position) {
        basePosition = Math.max(0, Math.min(position, getDuration()));
        baseTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPlayerComplete(FFMpegPlayer.this);
            }
        });
    }

    public int getCurrentPosition() {
        long position = basePosition;
        if (playing)
            position += (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        return (int) Math.min(position, getDuration());
    }

    public int getDuration() {
        return info == null ? 0 : (int) info.getDuration();
    }

    public int getAudioStreamIndex() {
        return audioStreamIndex;
    }

    public void changeAudioStream(int streamIndex, int position) {
        audioStreamIndex = streamIndex;
        seekTo(position);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPlayerPause(FFMpegPlayer.this);
            }
        });
    }

    public void setPlaybackSpeed(float speed) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void zoomIn() {
    }

    public void zoomOut() {
    }

    public void setViewMode(int viewMode) {
    }

    public void setVideoLayout(int videoLayout) {
    }

    public void setViewLocked(boolean viewLocked) {
    }

    /** 0 when a frame is ready to render, that is while playing. */
    public int getRenderState() {
        return playing ? 0 : 1;
    }

    public void updateWhilePaused() {
    }

    public void renderFrame() {
    }

    public void initRenderer(int videoWidth, int videoHeight) {
    }

    public void setViewportSize(int width, int height) {
    }

    public void initCubeMapRenderer(int videoWidth, int videoHeight, int zoomRange) {
    }

    public void setCubeMapTextures(byte[] left, byte[] right, byte[] down, byte[] up, byte[] front, byte[] back,
            int width, int height) {
    }

    public void setScale(float scale) {
    }

    public void setMirrored(boolean mirrored) {
    }
}
