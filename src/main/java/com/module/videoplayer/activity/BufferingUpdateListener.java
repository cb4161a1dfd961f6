/*
 * Mirrors the player's buffering percentage onto the position seek bar's secondary progress, so
 * the bar shows how far the media has buffered.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;

import com.module.videoplayer.log.MediaUtils;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final ActivityGvr activity;
	
	BufferingUpdateListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Implementation of OnBufferingUpdateListener
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		MediaUtils.logInfo("[mp][onBufferingUpdate] PERCENT = " + percent);
		
		// Integer math divides before multiplying: a max of 12345 ms at 50 percent gives 12345 /
		// 100 = 123, times 50 = 6150.
		int maxBuffer = activity.positionSeekBar.getMax() / 100 * percent;
		activity.positionSeekBar.setSecondaryProgress(maxBuffer);
	}
}
