/*
 * Shows the media file screen's banner ad in its container once the ad has loaded; failed loads
 * are ignored.
 */
package com.module.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

class MediaFileAdListener extends AdListener {
    private final ActivityMediaFile activity;

    MediaFileAdListener(final ActivityMediaFile activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.removeAllViews();
        // removeAllViews runs first, so adView is detached before it is added again and never has
        // two parents.
        activity.adContainer.addView(activity.adView, activity.adLayoutParams);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Fail to receive ads
    }
}
