/*
 * Runnable that finishes the player activity when it is posted or run.
 */
package com.module.videoplayer.activity;

class FinishActivityRunnable implements Runnable {
	final ActivityGvr activity;
	
	FinishActivityRunnable(ActivityGvr activity) {
		this.activity = activity;
	}
	
	@Override
	public void run () {
		this.activity.finish();
	}
}
