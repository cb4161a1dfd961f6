/*
 * Same storage permission request as the other click handler, also using request code 6000, so
 * both results arrive in the activity's permission callback alike.
 */
package com.module.videoplayer.activity;

import android.Manifest;
import android.view.View;

class PermissionClickListener2 implements View.OnClickListener {
	final ActivityGvr activity;
	
	PermissionClickListener2(ActivityGvr activity) {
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
