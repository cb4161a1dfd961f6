/*
 * Single-method callback interface whose fire takes no arguments and returns nothing.
 */
package com.module.videoplayer.listener;

public interface Trigger {
    void fire();
}
