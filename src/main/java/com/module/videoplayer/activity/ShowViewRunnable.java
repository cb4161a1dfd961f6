/*
 * Runnable posted by the ffmpeg seek callback. Unless the view is locked, it sets the overlay's
 * mode, adds the overlay to the menus layout and starts its tracking.
 */
package com.module.videoplayer.activity;

class ShowViewRunnable implements Runnable {
	final FFMpegListener listener;
	/**
	 * The mode from onPlayerSeek, handed unchanged to the overlay.
	 */
	final int mode;
	
	ShowViewRunnable(FFMpegListener listener, int viewMode) {
		this.listener = listener;
		this.mode = viewMode;
	}
	
	@Override
	public void run() {
		if(!listener.activity.viewLocked) {
			if(listener.activity.menusLayout != null) {
				listener.activity.volumeBrightnessOverlay.setMode(mode);
				listener.activity.menusLayout.addView(listener.activity.volumeBrightnessOverlay);
			}
			
			if(listener.activity.volumeBrightnessOverlay != null) {
				listener.activity.volumeBrightnessOverlay.setTracking(true);
			}
		}
	}
}
