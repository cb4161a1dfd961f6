/*
 * Checkbox listener that saves the box's new checked state as the subtitle-enabled preference,
 * using the fragment's current activity as context.
 */
package com.module.videoplayer.fragment;

import android.widget.CompoundButton;

import com.module.videoplayer.util.SettingsPrefs;

class SubtitleEnableListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;

	SubtitleEnableListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsPrefs.setSubtitleEnabled(fragment.getActivity(), isChecked);
	}
}
