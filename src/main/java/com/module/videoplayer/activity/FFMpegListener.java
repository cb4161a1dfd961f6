/*
 * Receives callbacks from the ffmpeg-based player and copies their results into shared activity
 * fields such as the duration, audio stream index, progress ticks and resume position. The stop
 * callback sets up the seek bar and time labels. The error callback starts playback and resumes at
 * a stored position. The seek callback shows or hides the volume/brightness overlay on the UI
 * thread, and the start callback ends playback through finishPlayer.
 */
package com.module.videoplayer.activity;

import android.os.Build;
import android.widget.Toast;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.listener.FFMpegPlayerListener;
import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.log.MediaUtils;

class FFMpegListener implements FFMpegPlayerListener {
	final ActivityGvr activity;
	
	FFMpegListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPlayerStart(FFMpegPlayer mp) {
		MediaUtils.logInfo("[fp][onCompletion]");
		
		activity.finishState = 0;
		
		ActivityGvr.finishPlayer(activity, 0, true);
	}
	
	@Override
	public void onPlayerPause(FFMpegPlayer mp) {
		activity.audioStreamIndex = mp.getAudioStreamIndex();
	}
	
	@Override
	public void onPlayerStop(FFMpegPlayer mp) {
		activity.totalDuration = mp.getDuration();
		// The tick counter restarts from zero along with the newly reported duration.
		activity.progressTicks = 0;
		
		MediaUtils.logInfo("[fp][onPrepared] DURATION = " + activity.totalDuration);
		
		if(activity.volumeBrightnessOverlay != null) {
			activity.volumeBrightnessOverlay.setDuration(
				activity.totalDuration
			);
		}
		
		// Initialize the progress bar
		activity.positionSeekBar.setMax(activity.totalDuration);
		
		activity.currentTimeText.setText(
			MediaUtils.formatDuration(0)
		);
		
		activity.totalTimeText.setText(
			MediaUtils.formatDuration(activity.totalDuration)
		);
		
		// Apply playback speed
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mp.setPlaybackSpeed(activity.playbackSpeed);
		}
		
		// On this path only a missing audio stream shows the toast; the codec support flags are
		// not checked here.
		if(activity.noAudioStream) {
			Toast.makeText(activity, activity.unsupportedMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPlayerError(FFMpegPlayer mp) {
		MediaUtils.logInfo("[fp][onDecoded]");
		
		// Playback starts before any seek, so a resume seek moves a player that is already
		// running.
		mp.start();
		
		// Resume applies only when the setting is on or the activity was launched externally, and
		// the flag is cleared so it applies once.
		if(SettingsPrefs.getPlayResume(activity) || activity.launchedExternally) {
			activity.launchedExternally = false;
			
			// A positive playedPosition wins and the file's stored position is not consulted; e.g.
			// playedPosition 500 is above 0 but not above 1000, so no seek happens at all.
			if(activity.playedPosition > 0) {
				if(activity.playedPosition > 1000 && activity.playedPosition < activity.totalDuration) {
					//Play at playedPosition
					MediaUtils.logInfo("[fp][onDecoded] m_played_position = " + activity.playedPosition);
					mp.seekTo(activity.playedPosition);
				}
			}
			else if(activity.mediaFile != null) {
				int posMillis = activity.mediaFile.getPlayedPosition();
				
				if(posMillis > 1000 && posMillis < activity.totalDuration) {
					//Play at posMillis
					MediaUtils.logInfo("[fp][onDecoded] getPlayedPosition = " + posMillis);
					mp.seekTo(posMillis);
				}
			}
		}
	}
	
	@Override
	public void onPlayerComplete(FFMpegPlayer mp) {
		MediaUtils.logInfo("[fp][onSeekComplete]");
		
		activity.progressTicks = 0;
	}
	
	@Override
	public void onPlayerSeek(FFMpegPlayer mp, boolean ishow, int mode) {
		if(ishow) {
			// runOnUiThread runs the overlay change on the UI thread, whatever thread delivers
			// this callback.
			activity.runOnUiThread(new ShowViewRunnable(this, mode));
		}
		else {
			activity.runOnUiThread(new HideViewRunnable(this));
		}
	}
}
