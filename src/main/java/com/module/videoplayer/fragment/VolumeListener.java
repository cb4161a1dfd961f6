/*
 * Checkbox listener that saves the box's new checked state as the volume control preference, using
 * the fragment's current activity as context.
 */
package com.module.videoplayer.fragment;

import android.widget.CompoundButton;

import com.module.videoplayer.util.SettingsPrefs;

class VolumeListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;

	VolumeListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsPrefs.setVolume(fragment.getActivity(), isChecked);
	}
}
