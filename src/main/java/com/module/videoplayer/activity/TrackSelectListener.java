package com.module.videoplayer.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Changes the audio stream to the track at the selected list position.
 */
class TrackSelectListener implements AdapterView.OnItemClickListener {
	final ActivityGvr activity;
	final com.gc.materialdesign.widgets.ListDialog dialog;
	
	TrackSelectListener(ActivityGvr activity, com.gc.materialdesign.widgets.ListDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	// Change audio track
	@Override
	public void onItemClick(
		AdapterView<?> parent, View view, int position, long id
	) {
		// Stays -1 if neither mediaFile's indexes nor contentInfo exists; position must be within
		// whichever index array is used.
		int newAudioIndex = -1;
		
		if(activity.mediaFile != null && activity.mediaFile.getAudioIndexes() != null) {
			newAudioIndex = activity.mediaFile.getAudioIndexes()[position];
		}
		else if(activity.contentInfo != null) {
			newAudioIndex = activity.contentInfo.getAudioIndex()[position];
		}
		
		// Choosing the current stream only closes the dialog.
		if(activity.audioStreamIndex != newAudioIndex) {
			activity.audioStreamIndex = newAudioIndex;
			
			// On the ffmpeg player the stream changes in place at the current position; otherwise the
			// player finishes and message 320 is posted.
			if(activity.ffmpegPlayer != null) {
				activity.ffmpegPlayer.changeAudioStream(activity.audioStreamIndex, activity.ffmpegPlayer.getCurrentPosition());
			}
			else {
				ActivityGvr.finishPlayer(activity, 0, false);
				
				// Enables the resume branch on the next prepare.
				activity.launchedExternally = true;
				
				activity.handler.sendEmptyMessageDelayed(320, 1000);
			}
		}
		
		dialog.dismiss();
	}
}
