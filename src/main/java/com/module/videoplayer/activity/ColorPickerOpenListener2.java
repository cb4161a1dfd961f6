/*
 * On click, opens a color selector preset to the saved subtitle border color. The
 * ColorPickerCallback2 bound to this listener then saves the chosen color and repaints colorView,
 * the ImageView passed in at construction.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.ImageView;

import com.module.videoplayer.util.SettingsPrefs;

/**
 * 자막보더 색상 컬러 선택 콜백
 *
 */
class ColorPickerOpenListener2 implements View.OnClickListener {
	final PlayerOptionMenuClickListener owner;
	final ImageView colorView;
	
	ColorPickerOpenListener2(PlayerOptionMenuClickListener owner, ImageView colorView) {
		this.owner = owner;
		this.colorView = colorView;
	}
	
	@Override
	public void onClick(View v) {
		com.gc.materialdesign.widgets.ColorSelector mColorPicker = new com.gc.materialdesign.widgets.ColorSelector(owner.activity, SettingsPrefs.getSubtitleBorderColor(owner.activity), new ColorPickerCallback2(ColorPickerOpenListener2.this));
		mColorPicker.show();
	}
}
