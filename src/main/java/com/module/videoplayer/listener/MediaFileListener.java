/*
 * Callback interface with ready and close events, plus MediaFileData and string notifications.
 */
package com.module.videoplayer.listener;

import com.module.videoplayer.data.MediaFileData;

public interface MediaFileListener {
    void onReady();
    void onMediaLoaded(MediaFileData data);
    void onMessage(String message);
    void onClose();
}
