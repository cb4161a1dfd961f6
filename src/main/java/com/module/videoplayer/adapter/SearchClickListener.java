/*
 * Forwards a click on a search-result row to the owning adapter's IndexListener, reporting the row
 * position captured when the listener was created.
 */
package com.module.videoplayer.adapter;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final int position;
	SearchClickListener(SearchResultAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

    @Override
	public void onClick(View view) {
		// The adapter's listener field is read at click time, and a null listener makes the click
		// do nothing.
		if (adapter.clickListener != null)
			adapter.clickListener.onIndex(position);
	}
	
}
