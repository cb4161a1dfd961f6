/*
 * Receives subtitle events for the player activity. A successful selection is parsed and the
 * subtitle languages are set up, and any failure drops the loader. Updated items are added only
 * while a loader exists, and a reset drops the internal subtitle reference.
 */
package com.module.videoplayer.activity;

import com.module.videoplayer.data.SubtitleItemData;
import com.module.videoplayer.log.MediaUtils;

class SubtitleListener implements com.module.videoplayer.listener.SubtitleListener {
	final ActivityGvr activity;
	
	SubtitleListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSubtitleSelected(int action) {
		MediaUtils.logInfo("[SubtitleListener][onResult] ret = " + action);
		
		// A negative action, or a negative parse result below, leaves the activity with no
		// subtitle loader.
		if(action < 0) {
			this.activity.subtitleLoader = null;
		}
		else {
			int ret = this.activity.subtitleLoader.parse();
			MediaUtils.logInfo("[SubtitleListener][onResult] doneParsing = " + ret);
			
			if(ret < 0) {
				this.activity.subtitleLoader = null;
			}
			else {
				this.activity.initSubtitleLanguages();
			}
		}
	}
	
	@Override
	public void onSubtitleUpdated(int index, SubtitleItemData item) {
		if(activity.subtitleLoader != null) {
			activity.subtitleLoader.addItem(index, item);
		}
	}
	
	@Override
	public void onSubtitlesReset() {
		this.activity.innerSubtitle = null;
	}
}
