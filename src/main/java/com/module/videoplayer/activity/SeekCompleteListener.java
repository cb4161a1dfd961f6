/*
 * After a MediaPlayer seek finishes, moves the seek bar and the current-time label to the position
 * the player reports, not the one requested, and refreshes the total-time label.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;

import com.module.videoplayer.log.MediaUtils;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final ActivityGvr activity;
	
	SeekCompleteListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		int pos = mp.getCurrentPosition();
		MediaUtils.logInfo("[mp][onSeekComplete] POS = " + pos);
		
		activity.positionSeekBar.setProgress(pos);
		activity.currentTimeText.setText(MediaUtils.formatDuration(pos));
		activity.totalTimeText.setText(MediaUtils.formatDuration(activity.totalDuration));
	}
}
