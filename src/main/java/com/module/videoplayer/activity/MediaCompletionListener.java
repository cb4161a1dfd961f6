/*
 * Handles the end of a MediaPlayer file. It either closes the player or advances to the next entry
 * of the activity's media list, clears per-file subtitle state and reloads.
 */
package com.module.videoplayer.activity;

import android.media.MediaPlayer;

import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.log.MediaUtils;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	final ActivityGvr activity;
	
	MediaCompletionListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Implementation of OnCompletionListener
	@Override
	public void onCompletion (MediaPlayer mediaPlayer) {
		MediaUtils.logInfo("[mp][onCompletion]");
		
		activity.finishState = 0;
		
		// Going back to the list, or having no list, ends playback here without advancing.
		if(SettingsPrefs.getBackToList(activity) || activity.mediaFiles == null) {
			ActivityGvr.finishPlayer(activity, 0, true);
		}
		else {
			int size = activity.mediaFiles.size();
			
			activity.mediaIndex++;
			
			// Example: with 3 files and mediaIndex 2, the increment gives 3, and 3 <= 3 closes the
			// player.
			if(activity.mediaIndex < 0 || size <= activity.mediaIndex) {
				ActivityGvr.finishPlayer(activity, 0, true);
			}
			else {
				activity.videoPath = activity.mediaFiles.get(activity.mediaIndex).getFolderPath() + "/" + activity.mediaFiles.get(activity.mediaIndex).getName();
				
				ActivityGvr.finishPlayer(activity, 0, false);
				
				// Zero keeps the prepared listener from seeking the next file to the previous
				// file's position; it takes the stored-resume branch instead.
				activity.playedPosition = 0;
				
				if(activity.optionPopup != null && activity.optionPopup.isShowing()) {
					activity.optionPopup.dismiss();
				}
				
				// Release subtitle loader
				if(activity.subtitleLoader != null) {
					activity.subtitleLoader = null;
				}
				
				// Release internal subtitle parser
				if(activity.innerSubtitle != null) {
					activity.innerSubtitle.stop();
					activity.innerSubtitle.release();
					activity.innerSubtitle = null;
				}
				
				// Subtitles load and message 321 is posted after 300 ms only when loadMediaInfo
				// returns zero or more.
				if(activity.loadMediaInfo() >= 0) {
					activity.loadSubtitle();
					
					activity.handler.sendEmptyMessageDelayed(321, 300);
				}
			}
		}
	}
}
