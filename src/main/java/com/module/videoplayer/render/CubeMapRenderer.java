/*
 * Feeds a native cube-map renderer held by the shared FFMpegPlayer. When the GL surface is
 * created, it first initialises that renderer with the video size and a zoom range read from
 * settings. It then decodes six cube-face images, copies their raw pixels into byte arrays and
 * hands them over. Each frame it only asks the player to render, so this class just forwards the
 * GL callbacks.
 */
package com.module.videoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.module.videoplayer.R;
import com.module.videoplayer.ffmpeg.FFMpegPlayer;
import com.module.videoplayer.util.SettingsPrefs;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CubeMapRenderer implements GLSurfaceView.Renderer {

	private FFMpegPlayer player =null;
	
	 private Context context;
	 private int format = 1003;
	 private int videoWidth;
	 private int videoHeight;
	 
	public CubeMapRenderer(Context context,int fm,int w,int h){
		
		player = FFMpegPlayer.getInstance();
		
		this.context = context;
		this.format = fm;
		this.videoWidth = w;
		this.videoHeight = h;
		
	}
	
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		player.renderFrame();
      
	}
	

	

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Initialisation runs before the face textures are handed over, both on the GL thread that
        // owns the newly created context.
        int zoomRange = SettingsPrefs.getZoomRange(context);
		player.initCubeMapRenderer(videoWidth, videoHeight, zoomRange);

	    int[] imageResources = new int[] { R.drawable.starfield_left_512,
						    				R.drawable.starfield_right_512,
						    				R.drawable.starfield_down_512,
						    				R.drawable.starfield_up_512,
						    				R.drawable.starfield_front_512,
						    				R.drawable.starfield_back_512};  
				    					 		
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // Keeps each decoded face at the resource's own pixel size instead of scaling it for
	    // screen density.
	    options.inScaled = false;

	    ByteBuffer[] opengl_texture_ptr=new ByteBuffer[6];
	    
	    // copy the raw pixels of each cube face for the native renderer
	    for (int i = 0; i < 6; i++)
	    {

	        Bitmap cubeBitmap = BitmapFactory.decodeResource(context.getResources(), imageResources[i], options);

	        // Sized at four bytes a pixel, so a 512 by 512 face takes 1,048,576 bytes;
	        // copyPixelsToBuffer writes in the bitmap's own pixel layout.
	        opengl_texture_ptr[i] = ByteBuffer.allocate(cubeBitmap.getWidth()*cubeBitmap.getHeight()*4);
	        
	        cubeBitmap.copyPixelsToBuffer(opengl_texture_ptr[i]);
	                    
	        if (cubeBitmap != null) cubeBitmap.recycle();

	    }

	    // Faces are passed in the order left, right, down, up, front, back, each as its buffer's
	    // backing array.
	    player.setCubeMapTextures(
	    		opengl_texture_ptr[0].array(), opengl_texture_ptr[1].array(), opengl_texture_ptr[2].array(),
	    		opengl_texture_ptr[3].array(), opengl_texture_ptr[4].array(), opengl_texture_ptr[5].array(), 512, 512);
		
	}

}
