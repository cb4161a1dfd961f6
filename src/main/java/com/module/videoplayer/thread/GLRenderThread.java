/*
 * Drives video rendering from a polling loop. While running, it checks the player's render state
 * every interval milliseconds and requests a redraw of the surface view when the state is 0; while
 * paused, it calls updateWhilePaused instead. halt, pauseLoop and resumeLoop only set volatile
 * flags, so they take effect at the next pass, after the current sleep.
 */
package com.module.videoplayer.thread;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.view.VideoSurfaceView;

public class GLRenderThread extends Thread {
    protected FFMpegPlayer player = null;
    protected VideoSurfaceView view = null;
    protected int interval = -1;

    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;

    public GLRenderThread(FFMpegPlayer _player, VideoSurfaceView _view, int _interval){
        player = _player;
        view = _view;
        interval = _interval;
    }

    public void run() {
        while(!stopped) {
            if (!paused) {
                int playerId =  player.getRenderState();
                if (playerId == 0) {
                    view.requestRender();
                }
            } else {
                player.updateWhilePaused();
            }
            try {
                // An interrupt, or a negative interval rejected by Thread.sleep, ends the loop.
                Thread.sleep(interval);
            } catch(Exception e){
                MediaUtils.logError("[ThreadGLRenderer][Exception] = " + e);
                break;
            }
        }
    }

    synchronized public void halt() {
        stopped = true;
    }

    synchronized public void pauseLoop() {
        paused = true;
    }

    synchronized public void resumeLoop() {
        paused = false;
    }

    synchronized public void setInterval(int _interval) {
        interval = _interval;
    }
}
