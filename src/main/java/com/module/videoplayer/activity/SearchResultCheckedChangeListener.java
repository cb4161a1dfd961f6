/*
 * Applies a select-all checkbox's state through mediaAdapter.setAllChecked, then posts message 300
 * to the handler after 100 ms.
 */
package com.module.videoplayer.activity;

import android.widget.CompoundButton;

class SearchResultCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySearchResult activity;

    SearchResultCheckedChangeListener(final ActivitySearchResult activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.mediaAdapter.setAllChecked(isChecked);
        activity.handler.sendEmptyMessageDelayed(300, 100);
    }
}
