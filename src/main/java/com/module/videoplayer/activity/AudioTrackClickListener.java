package com.module.videoplayer.activity;

import android.view.View;

/**
 * Opens the audio track dialog of the player.
 */
class AudioTrackClickListener implements View.OnClickListener {
	final ActivityGvr activity;

	AudioTrackClickListener(ActivityGvr activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showAudioTrackDialog();
	}
}
