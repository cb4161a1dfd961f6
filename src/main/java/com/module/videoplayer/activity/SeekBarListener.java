/*
 * Drives scrubbing on the position seek bar. Starting a drag records the playback position and
 * pauses. Each user move updates the time labels and a forward/backward delta, and seeks the
 * active player in steps over one second. Releasing clears the seek state and schedules follow-up
 * handler messages.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.SeekBar;

import com.module.videoplayer.R;
import com.module.videoplayer.log.MediaUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ActivityGvr activity;
	
	// Progress of the last seek
	int lastProgress = 0;
	
	SeekBarListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MediaUtils.logInfo("[SEEKBAR][onStopTrackingTouch] PROGRESS = " + seekBar.getProgress());
		
		// Acts only if a drag began here, so a release without a start does nothing.
		if(activity.seeking) {
			activity.seeking = false;
			activity.seekInfo = "";
			
			activity.handler.sendEmptyMessageDelayed(323, 100);
			
			// With the top buttons shown, the 3-second 310 message is restarted; otherwise 312 is
			// posted after 100 ms. removeMessages keeps a single copy queued.
			if(activity.topButtonsLayout.getVisibility() == View.VISIBLE) {
				activity.handler.removeMessages(310);
				activity.handler.sendEmptyMessageDelayed(310, 3000);
			}
			else {
				activity.handler.removeMessages(312);
				activity.handler.sendEmptyMessageDelayed(312, 100);
			}
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		MediaUtils.logInfo("[SEEKBAR][onStartTrackingTouch]");
		
		activity.seeking = true;
		
		if(activity.mediaPlayer != null) {
			// This start position is the base for the delta shown while dragging.
			activity.seekStartPosition = activity.mediaPlayer.getCurrentPosition();
		}
		else if(activity.ffmpegPlayer != null) {
			activity.seekStartPosition = activity.ffmpegPlayer.getCurrentPosition();
		}
		
		activity.pausePlayback(0);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(fromUser) {
			MediaUtils.logInfo("[SEEKBAR][onProgressChanged]");
			
			activity.currentTimeText.setText(
				MediaUtils.formatDuration(progress)
			);
			
			activity.totalTimeText.setText(
				MediaUtils.formatDuration(
					activity.totalDuration
				)
			);
			
			String currentTime = MediaUtils.formatDuration(progress);
			String seekString = "";
			
			// The delta is cut to whole seconds before splitting: start 90000 and progress 15500
			// give 74500 ms, so 74 s, which is 1 min 14 s backward.
			int min = Math.abs((activity.seekStartPosition - progress) / 1000) / 60;
			int sec = Math.abs((activity.seekStartPosition - progress) / 1000) % 60;
			
			// Equal positions count as forward.
			if(activity.seekStartPosition > progress) {
				seekString = String.format(
					activity.getResources().getString(
						R.string.format_seek_backward
					), min, sec
				);
			}
			else {
				seekString = String.format(
					activity.getResources().getString(
						R.string.format_seek_forward
					), min, sec
				);
			}
			
			activity.showSeekInfo(currentTime, seekString);
			
			// Seek only when moved by more than 1000 ms
			if(Math.abs(progress - lastProgress) > 1000) {
				lastProgress = progress;
				
				if(activity.mediaPlayer != null) {
					activity.mediaPlayer.seekTo(progress);
				}
				else if(activity.ffmpegPlayer != null) {
					MediaUtils.logInfo("[SEEKBAR][onProgressChanged] progress = " + progress);
					activity.ffmpegPlayer.seekTo(progress);
				}
			}
		}
	}

}
