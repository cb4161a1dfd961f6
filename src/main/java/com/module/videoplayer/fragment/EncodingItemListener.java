/*
 * Item-click handler for the subtitle encoding list dialog: it saves the clicked row's position,
 * refreshes the adapter's rows, then closes the dialog.
 */
package com.module.videoplayer.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.gc.materialdesign.widgets.ListDialog;
import com.module.videoplayer.adapter.ChoiceAdapter;
import com.module.videoplayer.util.SettingsPrefs;

class EncodingItemListener implements AdapterView.OnItemClickListener {
	final ListDialog dialog;
	final ChoiceAdapter adapter;
	final SettingsFragment fragment;

	EncodingItemListener(SettingsFragment sf, ChoiceAdapter adapter,
			ListDialog dialog) {
		fragment = sf;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is stored as is, so it is an index into encoding_charset_display, the array
		// the adapter was filled from.
		SettingsPrefs.setSubtitleEncoding(fragment.getActivity(), position);
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
