/*
 * Retry button handler: finishes the current player, marks the launch as external so the resume
 * position is applied, and posts message 320 one second later.
 */
package com.module.videoplayer.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final ActivityGvr activity;
	
	RetryClickListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Restart player
	@Override
	public void onClick(View view) {
		ActivityGvr.finishPlayer(activity, 0, false);
		
		activity.launchedExternally = true;
		
		activity.handler.sendEmptyMessageDelayed(320, 1000);
	}
}
