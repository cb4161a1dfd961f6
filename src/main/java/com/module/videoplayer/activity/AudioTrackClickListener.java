package com.module.videoplayer.activity;

import android.view.View;

/**
 * Opens the audio track dialog of the player.
 */
class AudioTrackClickListener implements View.OnClickListener {
	final ActivityGvr activity;

	AudioTrackClickListener(ActivityGvr surroundingObject) {
		this.activity = surroundingObject;
	}

	@Override
	public void onClick(View view) {
		activity.showAudioTrackDialog();
	}
}
