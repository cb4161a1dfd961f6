package com.module.videoplayer.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.module.videoplayer.util.SettingsPrefs;
import com.module.videoplayer.log.SubtitleLoader;

/**
 * Click handler for a popup list: the chosen position becomes the subtitle encoding and the
 * subtitle file is loaded again.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerOptionMenuClickListener owner2;
	final PopupWindow popup2;
	
	PopupItemClickListener(
		PlayerOptionMenuClickListener surroundingObject, PopupWindow inputPopup
	) {
		owner2 = surroundingObject;
		popup2 = inputPopup;
	}
	
	// Open subtitle file
	@Override
	public void onItemClick(
		AdapterView<?> parent, View view, int position, long id
	) {
		// The list position is stored as the encoding value as is, before the new loader is built,
		// so the reload runs after the setting changes.
		SettingsPrefs.setSubtitleEncoding(
			owner2.activity, position
		);
		
		owner2.activity.subtitleLoader = null;
		owner2.activity.subtitleLoader = new SubtitleLoader(
			owner2.activity, owner2.activity.subtitleListener
		);
		
		owner2.activity.subtitleLoader.loadFile(
			owner2.activity.subtitlePath
		);
		
		popup2.dismiss();
	}
}
