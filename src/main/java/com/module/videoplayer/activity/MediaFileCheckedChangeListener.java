/*
 * Passes a select-all checkbox's new state to the adapter's setAllChecked, then posts message 300
 * to the activity's handler 100 ms later.
 */
package com.module.videoplayer.activity;

import android.widget.CompoundButton;

class MediaFileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivityMediaFile activity;

    MediaFileCheckedChangeListener(final ActivityMediaFile activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.adapter.setAllChecked(isChecked);
        activity.handler.sendEmptyMessageDelayed(300, 100);
    }
}
