/*
 * Click handler that asks for read access to external storage; the answer returns to the
 * activity's permission callback under request code 6000.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.view.View;

class PermissionClickListener implements View.OnClickListener {
	final ActivityGvr activity;
	
	PermissionClickListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	// Request storage permission
	@Override
	public void onClick(View view) {
		android.support.v4.app.ActivityCompat.requestPermissions(
			activity,
			new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE
		},
			6000
		);
	}
}
