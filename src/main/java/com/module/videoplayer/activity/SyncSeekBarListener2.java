/*
 * Applies seek bar moves to the subtitle border width: every change, from the user or from code,
 * is scaled and saved, the raw progress is shown, and the player is asked to redraw.
 */
package com.module.videoplayer.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막보더 사이즈 조절 리스너
 *
 */
class SyncSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
	final PlayerOptionMenuClickListener owner;
	final TextView valueView;
	
	SyncSeekBarListener2(PlayerOptionMenuClickListener owner, TextView sizeview) {
		this.owner = owner;
		this.valueView = sizeview;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is stored in tenths, e.g. progress 15 saves width 1.5, while the label below
		// shows 15.
		SettingsPrefs.setSubtitleBorderWidth(owner.activity, progress * 0.1f);
		
		valueView.setText( String.format("%d", progress) );
		// redraw the subtitle
		owner.activity.handler.sendEmptyMessage( 332 );
	}
}
