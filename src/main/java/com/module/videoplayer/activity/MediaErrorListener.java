/*
 * Handles MediaPlayer errors. Unknown, server-died and -38 codes count as errors and finish the
 * player, then either the activity closes with a toast or a reload is scheduled.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.module.videoplayer.R;
import com.module.videoplayer.log.MediaUtils;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final ActivityGvr activity;
	
	MediaErrorListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Implementation of OnErrorListener listener
	@Override
	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		boolean isError = false;
		
		MediaUtils.logError("[mp][onError] whatError = " + whatError + ", extra = " + extra);
		
		// Any other code leaves isError false, and returning false makes MediaPlayer go on to call
		// its completion listener.
		switch(whatError) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				isError = true;
				break;
			case -38:
				isError = true;
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				isError = true;
				break;
			default:
				isError = false;
		}
		
		if(isError) {
			// Hide decoder change button
			activity.decoderChangeButton.setVisibility(View.GONE);
			
			// Finish player on unsupported video.
			if((activity.hasNonfreeAudioCodec && !activity.useCustomCodec) || activity.hasUnsupportedAudio) {
				Toast.makeText(activity, R.string.toast_not_supported_video, Toast.LENGTH_SHORT).show();
				ActivityGvr.finishPlayer(activity, -1, true);
			}
			else {
				// Otherwise message 320 is posted after one second, the same step the retry button
				// takes.
				ActivityGvr.finishPlayer(activity, -1, false);
				
				activity.handler.sendEmptyMessageDelayed(320, 1000);
			}
		}
		
		return isError;
	}
}
