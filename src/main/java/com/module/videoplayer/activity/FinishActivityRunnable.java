package com.module.videoplayer.activity;

/**
 * Runnable that closes the given activity when run.
 */
class FinishActivityRunnable implements Runnable {
	final ActivityGvr activity;
	
	FinishActivityRunnable(ActivityGvr surroundingObject) {
		this.activity = surroundingObject;
	}
	
	@Override
	public void run () {
		this.activity.finish();
	}
}
