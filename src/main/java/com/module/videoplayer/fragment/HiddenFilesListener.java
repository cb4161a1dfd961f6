/*
 * Checkbox listener that saves whether hidden files are shown and, when the option is switched on,
 * tells the user with a toast.
 */
package com.module.videoplayer.fragment;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.module.videoplayer.R;
import com.module.videoplayer.util.SettingsPrefs;

class HiddenFilesListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;

	HiddenFilesListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsPrefs.setShowHiddenFiles(fragment.getActivity(), isChecked);
		// Only turning the option on shows the long toast; turning it off saves silently.
		if (isChecked)
			Toast.makeText(fragment.getActivity(), R.string.toast_hidden_file_show_change, Toast.LENGTH_LONG).show();
	}
}
