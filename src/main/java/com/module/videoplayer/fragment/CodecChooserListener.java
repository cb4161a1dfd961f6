/*
 * Click handler that opens ActivityFileChooser in the Download directory under request code 400,
 * so the picked file comes back to SettingsFragment.onActivityResult and is stored as the custom
 * codec path.
 */
package com.module.videoplayer.fragment;

import android.content.Intent;
import android.view.View;

import com.module.videoplayer.activity.ActivityFileChooser;
import com.module.videoplayer.util.StorageConstants;

class CodecChooserListener implements View.OnClickListener {
	final SettingsFragment fragment;

	CodecChooserListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(fragment.getActivity(), ActivityFileChooser.class);
		intent.putExtra("KEY_INTENT_DIR_START", StorageConstants.downloadDir);
		intent.putExtra("KEY_INTENT_CURRENT_ACTION", 102);
		fragment.startActivityForResult(intent, 400);
	}
}
