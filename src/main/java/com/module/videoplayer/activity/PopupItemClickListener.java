/*
 * Handles a choice in the subtitle encoding list. The list position is saved as the encoding
 * setting, a fresh SubtitleLoader is built to load the current subtitle file, and the popup
 * closes.
 */
package com.module.videoplayer.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.log.SubtitleLoader;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerOptionMenuClickListener owner;
	final PopupWindow popup;
	
	PopupItemClickListener(
		PlayerOptionMenuClickListener owner, PopupWindow popup
	) {
		this.owner = owner;
		this.popup = popup;
	}
	
	// Open subtitle file
	@Override
	public void onItemClick(
		AdapterView<?> parent, View view, int position, long id
	) {
		SettingsPrefs.setSubtitleEncoding(
			owner.activity, position
		);
		
		owner.activity.subtitleLoader = null;
		owner.activity.subtitleLoader = new SubtitleLoader(
			owner.activity, owner.activity.subtitleListener
		);
		
		owner.activity.subtitleLoader.loadFile(
			owner.activity.subtitlePath
		);
		
		// The popup is dismissed only after loading has started; dismissing also fires any dismiss
		// listener set on it.
		popup.dismiss();
	}
}
