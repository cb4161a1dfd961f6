/*
 * On click, calls setSelectionMode with -1, the same method a long press calls with a real list
 * position.
 */
package com.module.videoplayer.activity;

import android.view.View;

class MediaFileClearSelectionListener implements View.OnClickListener {
    private final ActivityMediaFile activity;

    MediaFileClearSelectionListener(final ActivityMediaFile activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setSelectionMode(-1);
    }
}
