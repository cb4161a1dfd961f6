/*
 * Builds search-result rows that show each MediaFileData item's name. A click on a row is passed
 * to the IndexListener given at construction, with the row's position, through a
 * SearchClickListener.
 */
package com.module.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.module.videoplayer.R;
import com.module.videoplayer.data.MediaFileData;
import com.module.videoplayer.listener.IndexListener;

public class SearchResultAdapter extends ArrayAdapter<MediaFileData> {

	private Context context;
	/**
	 * This field is package-private so that SearchClickListener can read it when a click happens.
	 */
	IndexListener clickListener = null;
	
	public SearchResultAdapter(Context context, int resource, IndexListener onclickListener) {
		super(context, resource);
		this.context = context;
        this.clickListener = onclickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_popupitem_search, null);
		}

		MediaFileData item = getItem(position);
		if (item != null) {
			TextView tv = (TextView) v.findViewById(R.id.popupsearch_tv_text);
			tv.setText(item.getName());
			
			// A new listener is attached on every bind. This replaces the one on a recycled view,
			// so a click reports the row's current position rather than an earlier one.
			v.setOnClickListener(new SearchClickListener(this, position));
		}
		
		return v;
	}
}
