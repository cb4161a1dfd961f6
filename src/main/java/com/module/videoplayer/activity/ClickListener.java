/*
 * Click handler that opens the activity's popup menu, always passing 0 to createPopupMenu.
 */
package com.module.videoplayer.activity;

import android.view.View;

class ClickListener implements View.OnClickListener {
	final ActivityGvr activity;
	
	ClickListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.createPopupMenu(0);
	}
}
