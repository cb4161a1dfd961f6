/*
 * Treats a reported width or height of zero as a failed video and hides the decoder change button.
 * Unless the audio flags mark the video unsupported, it then finishes the player and posts message
 * 320 after one second; other sizes are only logged.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.module.videoplayer.log.MediaUtils;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final ActivityGvr activity;
	
	VideoSizeListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		MediaUtils.logInfo("[mp][onVideoSizeChanged] W = " + width + ", H = " + height);
		
		if(width == 0 || height == 0) {
			// Hide decoder change button
			activity.decoderChangeButton.setVisibility(View.GONE);
			
			// Nothing more to do on unsupported video.
			if((activity.hasNonfreeAudioCodec && !activity.useCustomCodec) || activity.hasUnsupportedAudio) {
			}
			else {
				ActivityGvr.finishPlayer(activity, -1, false);
				
				activity.handler.sendEmptyMessageDelayed(320, 1000);
			}
		}
	}
}
