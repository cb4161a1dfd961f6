/*
 * On click, calls refreshSelection with -1, the same method a long press on a result calls with
 * its position.
 */
package com.module.videoplayer.activity;

import android.view.View;

class SearchResultClearSelectionListener implements View.OnClickListener {
    private final ActivitySearchResult activity;

    SearchResultClearSelectionListener(final ActivitySearchResult activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshSelection(-1);
    }
}
