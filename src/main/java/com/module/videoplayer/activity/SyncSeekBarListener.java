/*
 * Applies seek bar moves to the subtitle text size: every change, from the user or from code,
 * offsets the progress, saves it, shows it and asks the player to redraw.
 */
package com.module.videoplayer.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막폰트 사이즈 조절 리스너
 *
 */
class SyncSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerOptionMenuClickListener owner;
	final TextView valueView;
	
	SyncSeekBarListener(PlayerOptionMenuClickListener owner, TextView sizeview) {
		this.owner = owner;
		this.valueView = sizeview;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is shifted by 16, so progress 0 stores text size 16 and progress 10 stores 26.
		progress += 16;
		SettingsPrefs.setSubtitleTextSize(owner.activity, progress);
		
		valueView.setText( String.format("%2d", progress) );
		// redraw the subtitle
		owner.activity.handler.sendEmptyMessage( 332 );
	}
}
