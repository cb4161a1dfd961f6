/*
 * Works as a simple ticker that sends an empty message with a fixed what code to the handler every
 * interval milliseconds until halted. Pausing only suppresses the sends while the loop keeps
 * sleeping, so resumeLoop takes effect at the next tick.
 */
package com.module.videoplayer.thread;

import android.os.Handler;

import com.module.videoplayer.log.MediaUtils;

public class HandlerTimerThread extends Thread {
    protected Handler handler = null;
    protected int interval = -1;
    protected int messageWhat = -1;

    protected volatile boolean stopped = false;
    protected volatile boolean paused = false;

    public HandlerTimerThread(Handler _h, int _interval, int _messageWhat){
        handler = _h;
        interval = _interval;
        messageWhat = _messageWhat;
    }

    public void run(){
        while (!stopped){
            if (!paused) {
                handler.sendEmptyMessage(messageWhat);
            }
            try {
                // An interrupt, or a negative interval rejected by Thread.sleep, ends the thread
                // for good.
                Thread.sleep(interval);
            } catch(Exception e){
                MediaUtils.logError("[ThreadPlayingHandler][Exception] = " + e);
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
}
