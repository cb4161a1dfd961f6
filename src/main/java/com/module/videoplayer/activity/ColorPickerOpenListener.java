/*
 * On click, opens a color selector preset to the saved subtitle text color. The
 * ColorPickerCallback bound to this listener then saves the chosen color and repaints colorView,
 * the ImageView passed in at construction.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.ImageView;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막 폰트 컬러 선택 콜백
 *
 */
class ColorPickerOpenListener implements View.OnClickListener {
	final PlayerOptionMenuClickListener owner;
	final ImageView colorView;
	
	ColorPickerOpenListener(PlayerOptionMenuClickListener owner, ImageView colorView) {
		this.owner = owner;
		this.colorView = colorView;
	}
	
	@Override
	public void onClick(View v) {
		com.gc.materialdesign.widgets.ColorSelector mColorPicker = new com.gc.materialdesign.widgets.ColorSelector(owner.activity, SettingsPrefs.getSubtitleTextColor(owner.activity), new ColorPickerCallback(ColorPickerOpenListener.this));
		mColorPicker.show();
	}
}
