/*
 * Runs once the MediaPlayer is prepared. It records the duration and checks that the video has a
 * size, then sets up the seek bar and labels, seeks to a resume position, applies speed and audio
 * track, and starts playback. A zero width or height, or a negative duration, takes the same
 * finish-or-reload branch as MediaErrorListener.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.R;
import com.module.videoplayer.log.MediaUtils;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
	final ActivityGvr activity;
	
	MediaPreparedListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Implementation of OnPreparedListener
	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {
		// Update total duration
		activity.totalDuration = mediaPlayer.getDuration();
		
		MediaUtils.logInfo("[mp][onPrepared] DURATION = " + activity.totalDuration);
		
		if(activity.volumeBrightnessOverlay != null) {
			activity.volumeBrightnessOverlay.setDuration(
				activity.totalDuration
			);
		}
		
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		
		// Both dimensions must be non-zero; MediaPlayer reports 0 when there is no video track,
		// which sends playback to the error branch.
		if(activity.totalDuration >= 0 && videoWidth != 0 && videoHeight != 0) {
			// Initialize the progress bar
			activity.positionSeekBar.setMax(activity.totalDuration);
			
			activity.currentTimeText.setText(
				MediaUtils.formatDuration(0)
			);
			
			activity.totalTimeText.setText(
				MediaUtils.formatDuration(activity.totalDuration)
			);
			
			// Set media position
			if(activity.playedPosition > 0) {
				// Positions up to one second, or at or past the end, are ignored: with a 60000 ms
				// duration, 800 and 60000 both play from 0, while 30000 seeks. A positive
				// playedPosition is used even when the resume setting is off.
				if(activity.playedPosition > 1000 && activity.playedPosition < activity.totalDuration) {
					//Play at playedPosition
					mediaPlayer.seekTo(activity.playedPosition);
				}
			}
			else if(SettingsPrefs.getPlayResume(activity) || activity.launchedExternally) {
				// Cleared only on this branch, so an external launch applies the stored position
				// once.
				activity.launchedExternally = false;
				
				if(activity.mediaFile != null) {
					int posMillis = activity.mediaFile.getPlayedPosition();
					
					if(posMillis > 1000 && posMillis < activity.totalDuration) {
						//Play at posMillis
						MediaUtils.logInfo("[mp][onPrepared] getPlayedPosition = " + posMillis);
						mediaPlayer.seekTo(posMillis);
					}
				}
			}
			
			// Apply playback speed
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// PlaybackParams needs API 23, so older devices keep the player's default speed.
				PlaybackParams playbackParams = new PlaybackParams();
				playbackParams.setSpeed(activity.playbackSpeed);
				mediaPlayer.setPlaybackParams(playbackParams);
			}
			
			// Warns on a nonfree codec without hardware support, on unsupported audio or on no
			// audio, but plays anyway.
			if((activity.hasNonfreeAudioCodec && !activity.audioSupportedHw) || activity.hasUnsupportedAudio || activity.noAudioStream) {
				Toast.makeText(activity, activity.unsupportedMessage, Toast.LENGTH_SHORT).show();
			}
			
			// The chosen audio stream plays, also after a restart for another track.
			activity.selectAudioTrack(mediaPlayer);
			
			// Start playback.
			activity.mediaPlayer.start();
		}
		else {
			// Hide decoder change button
			activity.decoderChangeButton.setVisibility(View.GONE);
			
			// Finish player on unsupported video.
			if((activity.hasNonfreeAudioCodec && !activity.useCustomCodec) || activity.hasUnsupportedAudio) {
				Toast.makeText(activity, R.string.toast_not_supported_video, Toast.LENGTH_SHORT).show();
				ActivityGvr.finishPlayer(activity, -1, true);
			}
			else {
				ActivityGvr.finishPlayer(activity, -1, false);
				
				activity.handler.sendEmptyMessageDelayed(320, 1000);
			}
		}
	}
}
