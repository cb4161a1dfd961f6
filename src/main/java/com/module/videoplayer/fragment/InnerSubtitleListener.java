/*
 * Checkbox listener that saves the box's new checked state as the inner subtitle preference, using
 * the fragment's current activity as context.
 */
package com.module.videoplayer.fragment;

import android.widget.CompoundButton;

import com.module.videoplayer.util.SettingsPrefs;

class InnerSubtitleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment fragment;

	InnerSubtitleListener(SettingsFragment sf) {
		fragment = sf;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsPrefs.setInnerSubtitleEnabled(fragment.getActivity(), isChecked);
	}
}
