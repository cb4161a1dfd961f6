/*
 * Callback interface receiving a new Surface, or orientation and display rotation.
 */
package com.module.videoplayer.listener;

import android.view.Surface;

public interface SurfaceListener {
    void onSurfaceChanged(Surface surface);
    void onLayoutChanged(boolean isLandscape, int displayRotation);
}
