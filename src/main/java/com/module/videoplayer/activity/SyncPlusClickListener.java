/*
 * Each click raises the owner activity's subtitleSync by 0.1 and shows it with one decimal, e.g.
 * 0.0 becomes 0.1. Here the value is only logged and displayed, not written to settings.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.TextView;

import com.module.videoplayer.log.MediaUtils;

/**
 * 자막싱크 조절 클릭 리스너
 *
 */
class SyncPlusClickListener implements View.OnClickListener {
	final PlayerOptionMenuClickListener owner;
	final TextView valueView;
	
	SyncPlusClickListener(PlayerOptionMenuClickListener owner, TextView syncTextview) {
		this.owner = owner;
		this.valueView = syncTextview;
	}
	
	@Override
	public void onClick(View v) {
		owner.activity.subtitleSync += 0.1f;
		MediaUtils.logInfo( "[SYNC] PLUS = " + owner.activity.subtitleSync );
		valueView.setText( String.format("%.1f", owner.activity.subtitleSync) );
	}
}
