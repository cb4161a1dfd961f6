/*
 * Draws a surrounding six-face cube-map sky with a video screen floating inside it and an optional
 * text caption on that screen. The constructor builds the vertex buffers and an offscreen overlay
 * bitmap. onSurfaceCreated compiles the skybox, text and video programs, loads the cube map, and
 * wraps a new external texture in a SurfaceTexture whose Surface goes to the listener, which feeds
 * it video frames. onFrameAvailable raises a flag under the object's lock, and onDrawFrame
 * consumes that flag before latching the frame. Each frame then paints sky, video quad and caption
 * in that order, all turned by the shared rotation angles.
 */
package com.module.videoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.module.videoplayer.R;
import com.module.videoplayer.database.ShaderUtils;
import com.module.videoplayer.listener.SurfaceListener;
import com.module.videoplayer.log.MediaUtils;

public class SkyboxRenderer2 implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

    private Context context;

    /**
     * Static, so one caption is shared by every instance; volatile because it is written through
     * setOverlayText from any thread and read on the GL thread each frame. Null or empty means no
     * caption.
     */
    private static volatile String overlayText = null;

    // Square
    private float[] quadPositions = new float[] { -1f, 1f, 0, -1f, -1f, 0,
								    			1f, -1, 0, 1f, 1f, 0 };
    /**
     * Four corners drawn as one triangle fan, where 0-1-2 and 0-2-3 form the two halves of the
     * rectangle.
     */
    private short[] quadIndices = new short[] { 0, 1, 2, 3 };
    /**
     * Pairs each quad corner with a texture coordinate: corner 0 at top-left (-1, 1) takes (0, 0)
     * and corner 2 at bottom-right takes (1, 1), so row 0 of the uploaded overlay bitmap lands at
     * the top of the quad.
     */
    private float[] quadTexCoords = new float[] { 0f, 0f, 
										    	  0f, 1f, 
										    	  1f, 1f,
										          1f, 0f };
    private FloatBuffer quadVertexBuffer, quadTexCoordBuffer;
    private ShortBuffer quadIndexBuffer;

    // Cube
    private static final float[] cubeVertices = new float[] {
            -1.0f,  1.0f,  1.0f, // 0
             1.0f,  1.0f,  1.0f, // 1
            -1.0f, -1.0f,  1.0f, // 2
             1.0f, -1.0f,  1.0f, // 3
            -1.0f,  1.0f, -1.0f, // 4
             1.0f,  1.0f, -1.0f, // 5
            -1.0f, -1.0f, -1.0f, // 6
             1.0f, -1.0f, -1.0f  // 7
    };
	/**
	 * Holds the eight cube corners at plus or minus one on each axis, so the camera at the origin
	 * sits inside the cube and every corner, about 1.73 away, lies within the 0.1 to 10 depth
	 * range set in onSurfaceChanged.
	 */
	private FloatBuffer cubeVertexBuffer;
    /**
     * Twelve triangles, two per face, 36 indices in all; that count is written directly into the
     * skybox draw call.
     */
    private static final short[] cubeIndices = new short[] {
            1, 3, 0, 0, 3, 2,
            4, 6, 5, 5, 6, 7,
            0, 2, 4, 4, 2, 6,
            5, 7, 1, 1, 7, 3,
            5, 1, 4, 4, 1, 0,
            6, 2, 7, 7, 2, 3
    };
    private ShortBuffer cubeIndexBuffer;

    // GL_TEXTURE_EXTERNAL_OES
    private static int textureTargetExternal = 0x8D65;

    /**
     * Consumer end of the video stream, recreated with each GL context in onSurfaceCreated.
     */
    private SurfaceTexture surfaceTexture;
    private SurfaceListener surfaceListener;
 
    /**
     * Video size in pixels, used for the quad's aspect, the overlay bitmap size and the viewport
     * adjustment in onSurfaceChanged.
     */
    private int width;
    private int height;

    private int quadFrameLoc;
    private int quadMatrixLoc;
    private int quadTextureUnitLoc;
    private int quadPositionLoc;
    private int quadProgram;

    private int textFrameLoc;
    private int textMatrixLoc;
    private int textTextureUnitLoc;
    private int textPositionLoc;
    private int textProgram;
    
    private int skyboxMatrixLoc;
    private int skyboxTextureUnitLoc;
    private int skyboxPositionLoc;
    private int skyboxProgram;

    private int videoTexture;
    private int textTexture;
    private int skyboxTexture;

    /**
     * The caption is painted into this video-sized bitmap through the canvas on each frame and
     * then uploaded as the text texture.
     */
    private Canvas overlayCanvas;
    private Bitmap overlayBitmap;

    private float[] matrixO = new float[16];

    private float[] matrixP = new float[16];
    private float[] modelMatrix = new float[16];
    private float[] rotationMatrix = new float[16];
    private float[] matrixS = new float[16];
    private float[] projectionMatrix = new float[16];

    /**
     * Scratch result reused by each draw; the caption draw reads the value left by the video draw,
     * so it must come after that draw.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * Set by onFrameAvailable and cleared by onDrawFrame, both under this object's lock.
     */
    private boolean frameUpdated = false;

    public float scale = 1;
    public boolean ready = false;
    private float offsetZ = 0;

    public float panY = 0;
    public float panX = 0;

    /**
     * Degrees, read each frame on the GL thread; volatile so writes from another thread become
     * visible there.
     */
    public volatile float rotationY = 0;
    public volatile float rotationX = 0;

    private FloatBuffer textVertexBuffer, textTexCoordBuffer;
    private ShortBuffer textIndexBuffer;

    public SkyboxRenderer2(Context context, SurfaceListener listener, int w, int h) {

        this.width = w;
        this.height = h;
        this.context = context;
        this.surfaceListener = listener;

        // One bitmap of the video's size with an alpha channel, reused for every caption;
        // eraseColor(0) below starts it fully transparent.
        overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        overlayCanvas = new Canvas(overlayBitmap);

        overlayBitmap.eraseColor(0);

        // stretch the quad along its longer side to keep the video aspect
        if (w > h) {
	        // Example: a 1920 by 1080 video gives 1.777..., so the x coordinates become about plus
	        // or minus 1.78 while y stays at plus or minus 1.
	        float aspectRatio = (float) w / (float) h;
	        for (int i = 0; i < quadPositions.length; i += 3)
	            quadPositions[i] *= aspectRatio;
        } else {
	        // Also taken when w equals h, where the ratio is 1 and the square stays as it is; a
	        // 1080 by 1920 video stretches y to about plus or minus 1.78.
	        float aspectRatio = (float) h / (float) w;
	        for (int i = 1; i < quadPositions.length; i += 3)
	            quadPositions[i] *= aspectRatio;
        }

        // The buffers copy the positions as they are now, so the aspect scaling above must come
        // first.
        quadVertexBuffer = createFloatBuffer(quadPositions);
        quadTexCoordBuffer = createFloatBuffer(quadTexCoords);
        quadIndexBuffer = createShortBuffer(quadIndices);
		
        cubeVertexBuffer = createFloatBuffer(cubeVertices);
        cubeIndexBuffer = createShortBuffer(cubeIndices);

        // The caption quad is built from the same scaled corners and coordinates, so it covers
        // exactly the video quad.
        textVertexBuffer = createFloatBuffer(quadPositions);
        textTexCoordBuffer = createFloatBuffer(quadTexCoords);
        textIndexBuffer = createShortBuffer(quadIndices);
        
    }
	
    @Override
    public void onDrawFrame(GL10 gl) {

        // updateTexImage must run on the GL thread, while the flag is raised from the thread that
        // delivers frames. The lock keeps a frame signalled between the check and the reset from
        // being lost. With no new frame, the texture keeps the last latched image.
        synchronized (this) {
            if (frameUpdated) {
                surfaceTexture.updateTexImage();
                frameUpdated = false;
            }
        }

        // Only colour is cleared and no depth test is used, so later draws simply cover earlier
        // ones: sky, then video, then caption.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // DRAW CUBE

        {
            // Rotation only, with no translation, so the viewer stays at the cube's centre and the
            // sky turns but never comes closer. The angles are negated so the scene turns opposite
            // to the viewing direction.
            Matrix.setIdentityM(modelMatrix, 0);
            
            Matrix.rotateM(modelMatrix , 0, -rotationX, 1, 0, 0);
    	    Matrix.rotateM(modelMatrix , 0, -rotationY, 0, 1, 0);
           
		    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
		    
	        GLES20.glUseProgram(skyboxProgram);
	        GLES20.glUniformMatrix4fv(skyboxMatrixLoc, 1, false, mvpMatrix, 0);

	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, skyboxTexture);
	        GLES20.glUniform1i(skyboxTextureUnitLoc, 0);

	        ((Buffer) cubeVertexBuffer).position(0);
	        GLES20.glVertexAttribPointer(skyboxPositionLoc, 3, GLES20.GL_FLOAT, false, 0, cubeVertexBuffer);
	        checkGlError("[onDrawFrame] [glVertexAttribPointer][SKYBOX] A_POSITION");
	        
	        GLES20.glEnableVertexAttribArray(skyboxPositionLoc);
	        checkGlError("[onDrawFrame] [glEnableVertexAttribArray][SKYBOX] A_POSITION");
	        
	        // 36 equals cubeIndices.length.
	        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_SHORT, cubeIndexBuffer);

        }

        // DRAW VIDEO

        {
            Matrix.setIdentityM(modelMatrix, 0);
            
		    Matrix.rotateM(modelMatrix , 0, -rotationX, 1, 0, 0);
    	    Matrix.rotateM(modelMatrix , 0, -rotationY, 0, 1, 0);
     	   
            // Applied after the rotations, so the screen stays fixed in the rotated world at 0.5
            // up and 4.5 ahead, inside the far plane at 10, and swings out of view as the viewer
            // turns.
            Matrix.translateM(modelMatrix, 0, 0f , 0.5f, -4.5f);

		    Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);

		    // Additive blending adds each video pixel to the sky behind it, so black parts of the
		    // video let the stars show through; a sky value of 0.2 plus a video value of 0.5 gives
		    // 0.7, clamped at 1. Blending stays on for the caption and is switched off at the end
		    // of the frame.
		    GLES20.glEnable(GLES20.GL_BLEND);
		    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);

	        GLES20.glUseProgram(quadProgram);
	        GLES20.glUniformMatrix4fv(quadMatrixLoc, 1, false, mvpMatrix, 0);

	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glBindTexture(textureTargetExternal, videoTexture);

	        ((Buffer) quadVertexBuffer).position(0);
	        // A stride of 12 is three floats of four bytes each; the stride of 8 for the
	        // coordinates below is two floats.
	        GLES20.glVertexAttribPointer(quadPositionLoc, 3, GLES20.GL_FLOAT, false, 12, quadVertexBuffer);
	        checkGlError("[onDrawFrame] [glVertexAttribPointer][QUAD] A_POSITION");
	        
	        GLES20.glEnableVertexAttribArray(quadPositionLoc);
	        checkGlError("[onDrawFrame] [glEnableVertexAttribArray][QUAD] A_POSITION");
	
	        ((Buffer) quadTexCoordBuffer).position(0);
	        GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, quadTexCoordBuffer);
	        GLES20.glEnableVertexAttribArray(quadFrameLoc);
	        GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

        }

        // DRAW TEXT OVERLAY

        // Read once, since another thread may clear it while this frame draws.
        final String text = overlayText;
        // A null or empty caption skips the whole overlay pass, including the bitmap repaint and
        // upload.
        if (text != null && text.length() > 0)
        {
            // Wipes the previous caption so texts don't pile up in the reused bitmap.
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);           

        	// draw text to the Canvas center
	        Paint paint = new Paint();
	        paint.setTextSize(56);
	        paint.setAntiAlias(true);
	        paint.setARGB(0xff, 0xff, 0xff, 0xff);
	        paint.setTextAlign(Paint.Align.CENTER);
	        // Centred horizontally with its baseline 60 pixels above the bitmap's bottom edge,
	        // e.g. at x = 960, y = 1020 for a 1920 by 1080 video, which places it near the bottom
	        // of the video quad.
	        overlayCanvas.drawText(text, width/2, height-60, paint);

	  	  	GLES20.glUseProgram(textProgram);
	  	  	// Reuses the video quad's matrix so the caption lies exactly on the screen and turns
	  	  	// with it.
	  	  	GLES20.glUniformMatrix4fv(textMatrixLoc, 1, false, mvpMatrix, 0);
	  	  	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	  	  	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTexture);

	  	  	((Buffer) textVertexBuffer).position(0);
	  	  	GLES20.glVertexAttribPointer(textPositionLoc, 3, GLES20.GL_FLOAT, false, 12, textVertexBuffer);
	  	  	checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_POSITION");
	  	  	GLES20.glEnableVertexAttribArray(textPositionLoc);

	  	  	((Buffer) textTexCoordBuffer).position(0);
	  	  	GLES20.glVertexAttribPointer(textFrameLoc, 2, GLES20.GL_FLOAT, false, 8, textTexCoordBuffer);
	  	  	checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_FRAME");
	  	  	GLES20.glEnableVertexAttribArray(textFrameLoc);
	            
	  	  	GLES20.glUniform1i(textTextureUnitLoc, 0);

	  	  	// Uploads the freshly painted bitmap into the bound text texture each frame, which
	  	  	// defines that texture's size and storage; this is the only place it gets pixels.
	  	  	GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlayBitmap, 0);
	        
	  	  	GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, textIndexBuffer);

        }
        
        // Left disabled so the next frame's sky is drawn unblended over the cleared colour.
        GLES20.glDisable(GLES20.GL_BLEND);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	// calculate the adjusted height dimension to keep aspect
        int adjsH = h;
        // width and height here are the video's size, not the surface's. When the surface is wider
        // than the video, the viewport height follows the video's aspect. A 1280 by 720 video on a
        // 1920 by 1080 surface gives 720 * 1920 / 1280 = 1080. On a 2400 by 1080 surface it gives
        // 1350, taller than the surface, so the excess is cut off at the top because the viewport
        // starts at the bottom. Integer division truncates.
        if (w > width) {
	        adjsH = (height * w) / width;
        } 

	    // The projection below uses the same w / adjsH ratio with a 45-degree vertical field of
	    // view, so 2400 / 1350 keeps the video's 16:9 shape.
	    GLES20.glViewport(0, 0, w, adjsH);  
    	
	    MediaUtils.logInfo("[onSurfaceChanged] WIDTH = " + w + ", HEIGHT = " + h);
	    MediaUtils.logInfo("[onSurfaceChanged] ADJUST_W = " + w + ", ADJUST_H = " + adjsH);
     
        // projection matrix 
        Matrix.perspectiveM(
        		projectionMatrix, 0, 
        		45, (float) w / (float) adjsH, 
        		0.1f, 10.0f); 

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        
        skyboxProgram = ShaderUtils.createProgramFromResources(context,
                R.raw.skybox_vertex_shader,
                R.raw.skybox_fragment_shader);

        // If the skybox program fails to build, nothing else is set up: no textures, no other
        // programs and no video surface, and the listener never gets a surface.
        if (skyboxProgram != 0) {

	        skyboxPositionLoc = GLES20.glGetAttribLocation(skyboxProgram, "a_Position");
            checkGlError("[glGetAttribLocation][SKYBOX] A_POSITION");
            // A missing location throws, which ends surface creation on the GL thread.
            if (skyboxPositionLoc == -1)
            	throw new RuntimeException("[SKYBOX] Could not get attribute location for A_POSITION");

	        skyboxMatrixLoc = GLES20.glGetUniformLocation(skyboxProgram, "u_Matrix");
            checkGlError("[glGetUniformLocation][SKYBOX] U_MATRIX");
            if (skyboxMatrixLoc == -1)
            	throw new RuntimeException("[SKYBOX] Could not get uniform location for U_MATRIX");

	        skyboxTextureUnitLoc = GLES20.glGetUniformLocation(skyboxProgram, "u_TextureUnit");
            checkGlError("[glGetUniformLocation][SKYBOX] U_TEXTURE_UNIT");
            if (skyboxTextureUnitLoc == -1)
            	throw new RuntimeException("[SKYBOX] Could not get uniform location for U_TEXTURE_UNIT");

            // Order matters: loadCubeMap uploads the faces by position to -X, +X, -Y, +Y, -Z, +Z.
            int[] imageResources = new int[] { R.drawable.starfield_left_512,
    				R.drawable.starfield_right_512,
    				R.drawable.starfield_down_512,
    				R.drawable.starfield_up_512,
    				R.drawable.starfield_front_512,
    				R.drawable.starfield_back_512};  

	 		skyboxTexture = loadCubeMap(context, imageResources);
	 			 		
	    	textProgram = ShaderUtils.createProgramFromResources(context,
		            R.raw.quad_vertex_shader,
		            R.raw.bitmap_fragment_shader);            

	        // On failure this throws only if a GL error is pending. Either way the video program
	        // and surface are skipped, since they are set up only inside the else branch.
	        if (textProgram == 0) 
	        	checkGlError("[createProgram]m_program_text = 0");
	        else {

		        textPositionLoc = GLES20.glGetAttribLocation(textProgram, "a_Position");
	            checkGlError("[glGetAttribLocation][TEXT] A_POSITION");
	
		        textFrameLoc = GLES20.glGetAttribLocation(textProgram, "a_Frame");
	            checkGlError("[glGetAttribLocation][TEXT] A_FRAME");
	            
		        textMatrixLoc = GLES20.glGetUniformLocation(textProgram, "u_Matrix");
	            checkGlError("[glGetUniformLocation][TEXT] U_MATRIX");
	            
		        textTextureUnitLoc = GLES20.glGetUniformLocation(textProgram, "u_TextureUnit");
	            checkGlError("[glGetUniformLocation][TEXT] U_TEXTURE_UNIT");
	            
	            // Creates only the texture name and its filters; its pixels come from the
	            // per-frame upload in onDrawFrame.
	            textTexture = createTextTexture();
	            
		        quadProgram = ShaderUtils.createProgramFromResources(context,
			            R.raw.quad_vertex_shader,
			            R.raw.quad_fragment_shader);
		
		        if (quadProgram != 0) {

					quadPositionLoc = GLES20.glGetAttribLocation(quadProgram, "a_Position");
		            checkGlError("[glGetAttribLocation][QUAD] A_POSITION");
		            if (quadPositionLoc == -1)
		            	throw new RuntimeException("[QUAD] Could not get attribute location for A_POSITION");
		
			        quadFrameLoc = GLES20.glGetAttribLocation(quadProgram, "a_Frame");
		            checkGlError("[glGetAttribLocation][QUAD] A_FRAME");
		            if (quadFrameLoc == -1)
		            	throw new RuntimeException("[QUAD] Could not get attribute location for A_FRAME");
		            
			        quadMatrixLoc = GLES20.glGetUniformLocation(quadProgram, "u_Matrix");
		            checkGlError("[glGetUniformLocation][QUAD] U_MATRIX");
		            if (quadMatrixLoc == -1)
		            	throw new RuntimeException("[QUAD] Could not get uniform location for U_MATRIX");
		            
			        quadTextureUnitLoc = GLES20.glGetUniformLocation(quadProgram, "u_TextureUnit");
		            checkGlError("[glGetUniformLocation][QUAD] U_TEXTURE_UNIT");
		            if (quadTextureUnitLoc == -1)
		            	throw new RuntimeException("[QUAD] Could not get uniform location for U_TEXTURE_UNIT");
					
		            // Called on each surface creation, so a new texture and SurfaceTexture replace
		            // the old ones after the GL context is recreated; the old SurfaceTexture is
		            // released.
		            videoTexture = createExternalTexture();
	
			        if (surfaceTexture != null) surfaceTexture.release();
			        surfaceTexture = new SurfaceTexture(videoTexture);
			        surfaceTexture.setOnFrameAvailableListener(this);
		
		            Surface surface = new Surface(surfaceTexture);
			        // Drops a flag left over from a previous SurfaceTexture, so no update runs
			        // before this one has a frame. This comes before the producer gets the
			        // surface, so its first frame is kept.
			        synchronized (this) {
			        	frameUpdated = false;
			        }
		            // Handing the surface over lets the producer start writing frames, and each
		            // arrival calls onFrameAvailable.
		            if (surfaceListener != null) surfaceListener.onSurfaceChanged(surface);
		        }
		    }
        }
    }

    /**
     * May be called off the GL thread, so it only raises the flag, and the latch happens in
     * onDrawFrame. It is synchronized on the same lock as that check.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {

        frameUpdated = true;

    }

    /**
     * Reads one pending GL error; any error is logged and thrown as a RuntimeException, which
     * aborts the current renderer callback.
     */
    private void checkGlError(String op) {

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
    		MediaUtils.logError("[checkGlError] " + op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Direct and in native byte order because GLES20 reads client vertex data from direct buffers.
     * At four bytes per float, the 12 quad coordinates take 48 bytes. The position is reset to 0
     * so GL reads from the first value.
     */
    private FloatBuffer createFloatBuffer(float[] data) {

    	 ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 4);
         vbb.order(ByteOrder.nativeOrder());
         FloatBuffer buffer = vbb.asFloatBuffer();
         buffer.put(data);
         ((Buffer) buffer).position(0);
         return buffer;

    }

    /**
     * Same as createFloatBuffer at two bytes per index, so the 36 cube indices take 72 bytes.
     */
    private ShortBuffer createShortBuffer(short[] data) {

   	 	ByteBuffer vbb = ByteBuffer.allocateDirect(data.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        ShortBuffer buffer = vbb.asShortBuffer();
        buffer.put(data);
        ((Buffer) buffer).position(0);        
        return buffer;

    }

    /**
     * Returns a cube-map texture name with all six faces uploaded, or 0 if no name could be
     * generated or any face failed to decode.
     */
    private static int loadCubeMap(Context context, int[] cubeResources) {
 
        final int[] textureHandle = new int[1];
 
        GLES20.glGenTextures(1, textureHandle, 0);
 
        if (textureHandle[0] != 0)
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No pre-scaling
 
            Bitmap[] cubeBitmaps = new Bitmap[6];
            // All six faces are decoded before any upload, so a failed decode deletes the texture
            // and returns 0 before anything is uploaded.
            for (int i = 0; i < 6; i++)
            {
                cubeBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), cubeResources[i], options);
                if (cubeBitmaps[i] == null) {
    	            MediaUtils.logInfo("[loadCubeMap] Resource ID " + cubeResources[i] + " could not be decoded.");
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                    return 0;
                }
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureHandle[0]);

            // Linear filtering without mipmaps, so the single level uploaded below is enough for
            // the texture to be complete.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // Resource i goes to a fixed side: 0 to -X, 1 to +X, 2 to -Y, 3 to +Y, 4 to -Z, 5 to
            // +Z. Cube-map faces must be square and all the same size.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, cubeBitmaps[0], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, cubeBitmaps[1], 0);

            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, cubeBitmaps[2], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, cubeBitmaps[3], 0);

            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, cubeBitmaps[4], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, cubeBitmaps[5], 0);
 
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Recycle the bitmap, since its data has been loaded into OpenGL.
            for (Bitmap bitmap: cubeBitmaps) bitmap.recycle();
        }
 
        if (textureHandle[0] == 0)
        {
            MediaUtils.logInfo("[loadCubeMap] Could not generate a new OpenGL texture object.");
        }
 
        return textureHandle[0];
 
    }

    // create the external texture that receives the video frames
    private static int createExternalTexture()
    {
        // External textures allow only nearest or linear filtering with no mipmaps; the method
        // returns 0, after logging, if no name could be generated.
        final int[] textureHandle = new int[1];
 
        GLES20.glGenTextures(1, textureHandle, 0);
 
        if (textureHandle[0] == 0)
        {
            MediaUtils.logInfo("[loadTexture] Could not generate a new OpenGL texture object.");
        }
        else
        {

            GLES20.glBindTexture(textureTargetExternal, textureHandle[0]);

            GLES20.glTexParameterf (textureTargetExternal, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	        GLES20.glTexParameterf (textureTargetExternal, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
 
        return textureHandle[0];
    }
 
    // load the texture of text overlay
    private static int createTextTexture()
    {
        // Allocates no storage, so the texture has no pixels until the first caption upload in
        // onDrawFrame.
        final int[] textureHandle = new int[1];
 
        GLES20.glGenTextures(1, textureHandle, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf (GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return textureHandle[0];
    }

    // configure a text overlay item for QUAD scene
    public void setOverlayText(String text) {
    	// Takes effect on the next drawn frame, and null or empty hides the caption. The field is
    	// static, so the text shows in every instance.
    	overlayText = text;
    }  
    
}
