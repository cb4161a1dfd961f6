/*
 * Hands all video rendering to the shared FFMpegPlayer. When the GL surface is created, it
 * initialises the player's renderer with the video size. On each surface change it passes an
 * aspect-adjusted viewport size, and on each frame it asks the player to draw.
 */
package com.module.videoplayer.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.log.MediaUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YuvRenderer implements GLSurfaceView.Renderer{
	
	private int width; 
	private int height;
	private FFMpegPlayer player =null;
	
	
    public YuvRenderer(Context context,int videow,int videoh)
    {
        
        width=videow;
        height=videoh;
		player =FFMpegPlayer.getInstance();
        
    }

	@Override
	public void onDrawFrame(GL10 gl) {
		player.renderFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
    	// calculate the adjusted height dimension to keep aspect
        int adjsH = h;
        // Same adjustment as in SkyboxRenderer2: when the surface is wider than the video, the
        // height follows the video's aspect, so a 1280 by 720 video on a 1920-wide surface gives
        // 720 * 1920 / 1280 = 1080.
        if (w > width) {
	        adjsH = (height * w) / width;
        } 
        
	    MediaUtils.logInfo("[RendererYUVtoJNIGL][onSurfaceChanged] WIDTH = " + w + ", HEIGHT = " + h);
	    MediaUtils.logInfo("[RendererYUVtoJNIGL][onSurfaceChanged] ADJUST_W = " + w + ", ADJUST_H = " + adjsH);
     
		
		player.setViewportSize(w, adjsH);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		player.initRenderer(width, height);
	}
	
}
