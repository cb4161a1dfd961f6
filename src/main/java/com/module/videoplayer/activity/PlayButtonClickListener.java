package com.module.videoplayer.activity;

import android.view.View;

/**
 * The 2D play button: plays or pauses through the same control path as the VR overlay.
 */
class PlayButtonClickListener implements View.OnClickListener {
	final ActivityGvr activity;
	
	PlayButtonClickListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		new PlayerControlListener(activity).onPlayPause();
	}
}
