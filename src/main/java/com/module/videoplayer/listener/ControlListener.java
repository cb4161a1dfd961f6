package com.module.videoplayer.listener;

/**
 * Actions of the VR control overlay (ControlView), in the order of its buttons.
 */
public interface ControlListener {
    void onExit();

    void onVolumeDown();

    void onVolumeUp();

    void onToggleSphere();

    void onPlayPause();

    void onSeek(int position);

    void onZoomIn();

    void onZoomOut();

    void onCenter(boolean locked);

    void onSphereMono();

    void onSphereUpDown();

    void onSphereLeftRight();
}
