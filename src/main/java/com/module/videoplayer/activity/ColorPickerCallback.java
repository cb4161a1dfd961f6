/*
 * Saves a color chosen in the subtitle text picker to settings, paints the opener's preview view
 * with it, and sends message 332 to the player activity's handler.
 */
package com.module.videoplayer.activity;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막 색상 선택 콜백
 *
 */
class ColorPickerCallback implements com.gc.materialdesign.widgets.ColorSelector.OnColorSelectedListener {
	final ColorPickerOpenListener parent;
	
	ColorPickerCallback(ColorPickerOpenListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onColorSelected(int color) {
		SettingsPrefs.setSubtitleTextColor(parent.owner.activity, color);
		parent.colorView.setBackgroundColor(color);
		// redraw the subtitle
		parent.owner.activity.handler.sendEmptyMessage( 332 );
	}
}
