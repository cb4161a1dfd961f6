package com.module.videoplayer.view;

/*
 * This is a Runnable object that is used to process render
 * events on the render thread.  Created from onResume()
 */
class RenderEventTask implements Runnable {
	final VideoSurfaceView view;
	/**
	 * Create a new RenderEventTask Runnable
	 * @param _view The view currently being rendered
	 */
	RenderEventTask(VideoSurfaceView _view) {
		super();
		this.view = _view;
	}

	public void run() {
		// Only mode 1001 needs setup here. flatRenderer is always non-null in that mode, and every
		// other mode does nothing.
		if(view.mode == 1000){

		}else if(view.mode == 1001){
			view.flatRenderer.setSurfaceCallback(view.source);
		}else if(view.mode == 1002){

		}else if(view.mode == 1004){

		}

	}
}
