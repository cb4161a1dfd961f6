/*
 * Click handler for the custom codec info dialog's cancel button. It opens ActivityFileChooser
 * with the same start directory, extras and request code 400 as CodecChooserListener, so its
 * result reaches the same branch of onActivityResult.
 */
package com.module.videoplayer.fragment;

import android.content.Intent;
import android.view.View;

import com.module.videoplayer.activity.ActivityFileChooser;
import com.module.videoplayer.util.StorageConstants;

class SubtitleChooserListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SubtitleChooserListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ActivityFileChooser.class);
		intent.putExtra("KEY_INTENT_DIR_START", StorageConstants.downloadDir);
		intent.putExtra("KEY_INTENT_CURRENT_ACTION", 102);
		fragment.startActivityForResult(intent, 400);
	}
}
