/*
 * Settings screen that shows the stored SettingsPrefs values as checkboxes and writes each change
 * straight back. onCreateView inflates the layout, sets every checkbox from its stored value, then
 * attaches one small listener per checkbox that saves the new state. Two rows go through onClick:
 * one shows an info dialog whose buttons open a file chooser, whose result returns to
 * onActivityResult and is saved as the custom codec; the other shows a list dialog of encodings
 * whose item handler saves the chosen index. All settings live in SharedPreferences, and the
 * fields only hold view references.
 */
package com.module.videoplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.ListDialog;
import com.module.videoplayer.R;
import com.module.videoplayer.adapter.ChoiceAdapter;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.util.SettingsPrefs;

/**
 * Also the click listener for the two clickable rows; onClick tells them apart by view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

	private CheckBox showHiddenCheck;
	private CheckBox backToListCheck;
	private CheckBox playResumeCheck;
	private CheckBox seekingCheck;
	private CheckBox volumeCheck;
	private CheckBox brightnessCheck;
	private CheckBox subtitleCheck;
	private CheckBox innerSubtitleCheck;
	private TextView descCustomCodecText;
	private TextView buildVersionText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		view.findViewById(R.id.fsettings_ll_customcodec).setOnClickListener(this);
		view.findViewById(R.id.fsettings_rl_subtitle_encoding).setOnClickListener(this);
		showHiddenCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_show_hidden_files);
		backToListCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_back_list);
		playResumeCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_play_resume);
		seekingCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_seeking);
		volumeCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_volume);
		brightnessCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_brightness);
		subtitleCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_enable_subtitle);
		innerSubtitleCheck = (CheckBox) view.findViewById(R.id.fsettings_cb_enable_innersubtitle);
		descCustomCodecText = (TextView) view.findViewById(R.id.fsettings_tv_desc_custom_codec);
		buildVersionText = (TextView) view.findViewById(R.id.fsettings_tv_buildversion);

		// Each box is set from its stored value before its listener is attached, so this
		// setChecked fires no listener; otherwise it would rewrite the same value and, for hidden
		// files, show the toast.
		showHiddenCheck.setChecked(SettingsPrefs.getShowHiddenFiles(getActivity()));
		showHiddenCheck.setOnCheckedChangeListener(new HiddenFilesListener(this));
		backToListCheck.setChecked(SettingsPrefs.getBackToList(getActivity()));
		backToListCheck.setOnCheckedChangeListener(new BackToListListener(this));
		playResumeCheck.setChecked(SettingsPrefs.getPlayResume(getActivity()));
		playResumeCheck.setOnCheckedChangeListener(new PlayResumeListener(this));
		seekingCheck.setChecked(SettingsPrefs.getSeeking(getActivity()));
		seekingCheck.setOnCheckedChangeListener(new SeekingListener(this));
		volumeCheck.setChecked(SettingsPrefs.getVolume(getActivity()));
		volumeCheck.setOnCheckedChangeListener(new VolumeListener(this));
		brightnessCheck.setChecked(SettingsPrefs.getBrightness(getActivity()));
		brightnessCheck.setOnCheckedChangeListener(new BrightnessListener(this));
		subtitleCheck.setChecked(SettingsPrefs.getSubtitleEnabled(getActivity()));
		subtitleCheck.setOnCheckedChangeListener(new SubtitleEnableListener(this));
		innerSubtitleCheck.setChecked(SettingsPrefs.getInnerSubtitleEnabled(getActivity()));
		innerSubtitleCheck.setOnCheckedChangeListener(new InnerSubtitleListener(this));
		// The format string takes the CPU type reported by MediaUtils as its argument.
		descCustomCodecText.setText(String.format(getString(R.string.settings_general_format_desc_custom_codec),
				MediaUtils.getCpuType()));
		buildVersionText.setText(MediaUtils.getAppVersion(getActivity()));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Empty body: nothing here reacts to a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 400: file picked in the chooser opened from the custom codec dialog
		if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			// The chooser hands back the picked path under this extra.
			final String selected = data.getStringExtra("KEY_INTENT_FILE_VALUE");
			MediaUtils.logInfo("[onActivityResult] SUBTITLE = " + selected);
			// Writes only when the path differs from the stored one; with nothing stored the
			// comparison is against the empty default, so any non-empty path is saved.
			if (!SettingsPrefs.getCustomCodec(getActivity()).equals(selected))
				SettingsPrefs.setCustomCodec(getActivity(), selected);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fsettings_ll_customcodec) {
			Dialog infoDialog = new Dialog(getActivity(), getString(R.string.dialog_title_info),
					getString(R.string.dialog_how_to_use_custom_codec), getString(R.string.dialog_btn_ok), "");
			// Accept and cancel both open the same chooser with request code 400, so either button
			// leads to the custom codec branch of onActivityResult.
			infoDialog.setOnAcceptButtonClickListener(new CodecChooserListener(this));
			infoDialog.setOnCancelButtonClickListener(new SubtitleChooserListener(this));
			infoDialog.show();
		} else if (v.getId() == R.id.fsettings_rl_subtitle_encoding) {
			final ListDialog dialog = new ListDialog(getActivity(),
					getString(R.string.settings_subtitle_character_encoding), getString(R.string.dialog_btn_cancel), "");
			dialog.show();
			final ChoiceAdapter adapter = new ChoiceAdapter(getActivity(), R.layout.items_mdlg_menu,
					1001, Color.DKGRAY);
			// Rows are the encoding_charset_display names in array order, so a row's position is
			// the index that EncodingItemListener saves.
			adapter.addAll(getResources().getStringArray(R.array.encoding_charset_display));
			final ListView listView = dialog.getListView();
			listView.setAdapter(adapter);
			// The listener gets the adapter and the dialog so it can refresh the rows and close
			// the dialog after saving.
			listView.setOnItemClickListener(new EncodingItemListener(this, adapter, dialog));

		}
	}
}
