/*
 * When a popup closes, any pending message 310 is replaced by one posted three seconds later, so
 * only one copy stays queued and the countdown restarts.
 */
package com.module.videoplayer.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ActivityGvr activity;
	
	PopupDismissListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
    public void onDismiss () {
		activity.handler.removeMessages(310);
		activity.handler.sendEmptyMessageDelayed(310, 3000);
    }
}
