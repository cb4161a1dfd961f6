/*
 * Puts the folder screen's banner ad into its container once the ad has loaded; a failed load
 * changes nothing.
 */
package com.module.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

class FolderAdListener extends AdListener {
    private final ActivityFolder activity;

    FolderAdListener(final ActivityFolder activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Clearing first detaches adView if it is already in the container, so addView is never
        // given a view that still has a parent.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.adView, activity.adLayoutParams);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Fail to receive ads
    }
}
