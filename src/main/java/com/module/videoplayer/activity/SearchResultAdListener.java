/*
 * Puts the search result screen's banner ad into its container once the ad has loaded; failed
 * loads leave the container untouched.
 */
package com.module.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

class SearchResultAdListener extends AdListener {
    private final ActivitySearchResult activity;

    SearchResultAdListener(final ActivitySearchResult activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.removeAllViews();
        // The container is emptied first so adView is detached before it is re-added and never
        // ends up with two parents.
        activity.adContainer.addView(activity.adView, activity.adLayoutParams);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Fail to receive ads
    }
}
