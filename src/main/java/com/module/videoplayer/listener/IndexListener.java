package com.module.videoplayer.listener;

/**
 * Interface of Current Index Listener, which is called when current index is changed
 */

public interface IndexListener {

    /**
     * Receives the new current index as row.
     */
    public abstract void onIndex(int row);
}
