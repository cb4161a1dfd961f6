package com.module.videoplayer.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the frames of the shared FFMpegPlayer on a sphere (useSphere) or a flat quad, with the
 * scale and mirror set on the view; the drawing itself is done by the player.
 */
public class SphereRenderer implements GLSurfaceView.Renderer {

	public boolean useSphere = true;
	public float scale = 1.0f;
	public boolean flipped = false;

	private int width;
	private int height;
	private FFMpegPlayer player = null;

	public SphereRenderer(Context context, int videow, int videoh) {
		width = videow;
		height = videoh;
		player = FFMpegPlayer.getInstance();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		player.setViewMode(useSphere ? 1003 : 1004);
		player.setScale(scale);
		player.setMirrored(flipped);
		player.renderFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		player.setViewportSize(w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		player.initRenderer(width, height);
	}
}
