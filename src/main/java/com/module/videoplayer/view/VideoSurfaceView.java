/*
 * Builds a GLES 2.0 translucent surface (8-bit RGBA, 16-bit depth, 8-bit stencil) and installs one
 * renderer chosen by the mode code given at construction. Each mode sets at most one renderer
 * field, so the null checks in the setters act as the mode switch and route each display setting
 * to that renderer or, in some modes, to the shared FFMpegPlayer. On resume a RenderEventTask is
 * queued to the GL thread.
 */
package com.module.videoplayer.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.listener.SurfaceListener;
import com.module.videoplayer.log.MediaUtils;
import com.module.videoplayer.render.CubeMapRenderer;
import com.module.videoplayer.render.SkyboxRenderer2;
import com.module.videoplayer.render.SphereRenderer;
import com.module.videoplayer.render.VideoRenderer;
import com.module.videoplayer.render.YuvRenderer;

public class VideoSurfaceView extends GLSurfaceView {

	private FFMpegPlayer player = null;

	protected SphereRenderer sphereRenderer = null;
	protected VideoRenderer flatRenderer	= null;
	protected YuvRenderer ffmpegRenderer	= null;
	protected CubeMapRenderer stereoRenderer = null;
	protected SkyboxRenderer2 subtitleRenderer	= null;
	SurfaceListener source = null;

	/**
	 * Package-private so RenderEventTask can read it on the GL thread.
	 */
	int mode = 0;
	private float density = 1.0f;
	private Context context;

	public VideoSurfaceView(Context context, SurfaceListener source, int mode, int width, int height){
		super(context);
		// GLSurfaceView requires the client version, format and config chooser to be set before
		// setRenderer, so this order must hold.
		setEGLContextClientVersion(2);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLConfigChooser(8,8,8, 8, 16, 8);
		this.context = context;
		this.source = source;
		this.mode = mode;

		// Modes 1000, 1002, 1003 and 1004 take the shared FFMpegPlayer instance; modes 1001 and
		// 2000 leave player null and give their renderer the listener instead.
		if(mode == 1000){
			player = FFMpegPlayer.getInstance();
			sphereRenderer = new SphereRenderer(context, width, height);
			setRenderer(sphereRenderer);
			// WHEN_DIRTY draws a frame only when a render is requested, unlike the continuous
			// modes 1001 and 2000.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}else if(mode == 1001){
			flatRenderer = new VideoRenderer(context, source, width, height);
			setRenderer(flatRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}else if(mode == 1002){
			player = FFMpegPlayer.getInstance();
			ffmpegRenderer = new YuvRenderer(context, width, height);
			setRenderer(ffmpegRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}else if(mode == 1003 || mode == 1004){
			player = FFMpegPlayer.getInstance();
			stereoRenderer = new CubeMapRenderer(context, mode, width, height);
			setRenderer(stereoRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}else if(mode == 2000){
			subtitleRenderer = new SkyboxRenderer2(context, source, width, height);
			setRenderer(subtitleRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

	}

	/*
	 * Queues the mode-specific renderer setup on the GL thread
	 * before resuming rendering.
	 */
	@Override
	public void onResume() {
		// On the GL thread the task passes source to flatRenderer in mode 1001 and does nothing in
		// other modes.
		queueEvent(new RenderEventTask(this));
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setDensity(float density){
		this.density = density;
	}

	/**
	 * Only modes 1000 and 1001 react; other modes ignore the flag.
	 */
	public void setGLSphere(boolean _spherical){
		if(sphereRenderer != null){
			sphereRenderer.useSphere = _spherical;
		}else if(flatRenderer != null){
			flatRenderer.useSphere = _spherical;
		}
	}

	public void setScaleFactor(float scaleFactor){
		if(sphereRenderer != null){
			sphereRenderer.scale = scaleFactor;
		}else if(flatRenderer != null){
			flatRenderer.setScale(scaleFactor);
		}else if(ffmpegRenderer != null){
			player.setScale(scaleFactor);
		}
	}
	
	public void setMirror(boolean _mirror){
		MediaUtils.logInfo("[setMirror] = " + _mirror);
		if(sphereRenderer != null){
			sphereRenderer.flipped = _mirror;
		}else if(flatRenderer != null){
			flatRenderer.flipped = _mirror;
		}else if(ffmpegRenderer != null){
			player.setMirrored(_mirror);
		}else if(stereoRenderer != null){
			player.setMirrored(_mirror);
		}
	}

	public void setSubtitleText(String text) {
		// Only mode 2000 has this renderer, so other modes drop the text without logging.
		if(subtitleRenderer != null){
			MediaUtils.logInfo("[drawText] text = " + text);
			subtitleRenderer.setOverlayText(text);
		}
	}
}
