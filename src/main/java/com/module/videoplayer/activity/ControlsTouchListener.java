/*
 * Touch handler that shows or hides the player controls each time a finger goes down.
 */
package com.module.videoplayer.activity;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
	final ActivityGvr activity;
	
	ControlsTouchListener(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isPressed = false;
		
		// Only ACTION_DOWN toggles and returns true; move, up and every other action return false.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.toggleControls();
			isPressed = true;
		}
		
		return isPressed;
	}
}
