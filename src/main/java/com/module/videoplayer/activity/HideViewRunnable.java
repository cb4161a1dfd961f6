/*
 * Runnable posted by the ffmpeg seek callback. Unless the view is locked, it clears the menus
 * layout and stops overlay tracking.
 */
package com.module.videoplayer.activity;

class HideViewRunnable implements Runnable {
	final FFMpegListener listener;
	
	HideViewRunnable(FFMpegListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if(!listener.activity.viewLocked) {
			if(listener.activity.menusLayout != null) {
				listener.activity.menusLayout.removeAllViews();
			}
			
			if(listener.activity.volumeBrightnessOverlay != null) {
				listener.activity.volumeBrightnessOverlay.setTracking(false);
			}
		}
	}
}
