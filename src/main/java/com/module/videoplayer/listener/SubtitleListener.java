package com.module.videoplayer.listener;

import com.module.videoplayer.data.SubtitleItemData;

/**
 * Interface of Subtitle Listener, which is called when subtitle is changed
 */

public interface SubtitleListener {
    public abstract void onSubtitleUpdated(int index, SubtitleItemData data);
    /**
     * ParseTask calls this on the UI thread with the value that parse returned.
     */
    public abstract void onSubtitleSelected(int index);
    public abstract void onSubtitlesReset();
}
