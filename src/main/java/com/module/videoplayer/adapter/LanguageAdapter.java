/*
 * Builds checkable rows for subtitle language choices from LanguageData items. Each row shows the
 * language name and a check state taken from the item.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.module.videoplayer.R;
import com.module.videoplayer.data.LanguageData;

public class LanguageAdapter extends ArrayAdapter<LanguageData> {

	private Context context;

	public LanguageAdapter(Context context, int resource) {
		super(context, resource);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_popupitem_subtitle_select, null);
		}

		LanguageData item = getItem(position);
		if (item != null) {
			CheckedTextView tv = (CheckedTextView) v.findViewById(R.id.popupitem_ctv_text);
			// Only getEnabled() equal to 1 checks the row. Any other value unchecks it, which also
			// clears the state of a recycled view.
			tv.setChecked(item.getEnabled() == 1? true:false);
			tv.setText(item.getLanguage());
		}
		
		return v;
	}
}
