/*
 * Saves a color chosen in the subtitle border picker to settings, paints the opener's preview view
 * with it, and sends message 332 to the player activity's handler.
 */
package com.module.videoplayer.activity;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막 보더 색상 선택 콜백
 *
 */
class ColorPickerCallback2 implements com.gc.materialdesign.widgets.ColorSelector.OnColorSelectedListener {
	final ColorPickerOpenListener2 parent;
	
	ColorPickerCallback2(ColorPickerOpenListener2 parent) {
		this.parent = parent;
	}
	
	@Override
	public void onColorSelected(int color) {
		SettingsPrefs.setSubtitleBorderColor(parent.owner.activity, color);
		parent.colorView.setBackgroundColor(color);
		// redraw the subtitle
		parent.owner.activity.handler.sendEmptyMessage( 332 );
	}
}
