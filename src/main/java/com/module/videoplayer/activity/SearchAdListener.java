/*
 * Once an ad loads, replaces whatever the container's ad slot holds with the container's AdView,
 * using its layout params. A failed load changes nothing.
 */
package com.module.videoplayer.activity;

import com.google.android.gms.ads.AdListener;

/**
 * AdListener class
 *
 */
class SearchAdListener extends AdListener {
	final ActivityContainer container;
	
	SearchAdListener(ActivityContainer activity) {
		super();
		container = activity;
	}
	
	@Override
	public void onAdLoaded() {
		container.adContainer.removeAllViews();
		container.adContainer.addView(container.adView, container.adLayoutParams);
	}
	
	@Override
	public void onAdFailedToLoad(int arg0) {}
}
