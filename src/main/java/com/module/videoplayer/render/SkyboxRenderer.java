/*
 * Plays a video in a stereo VR view. Frames reach an external OES texture through a SurfaceTexture
 * and are drawn either as a flat quad in front of a cube-mapped starfield or on the inside of a
 * sphere. Optional subtitle text is drawn into a bitmap and uploaded as a second textured quad.
 * The GvrView calls onSurfaceCreated to build programs, textures and the SurfaceTexture, then per
 * frame calls onNewFrame once and onDrawEye once per eye. onFrameAvailable only sets a flag under
 * this object's lock, and onNewFrame consumes it on the GL thread; setters change state that later
 * draws read.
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
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import com.module.videoplayer.R;
import com.module.videoplayer.database.ShaderUtils;
import com.module.videoplayer.listener.SurfaceListener;
import com.module.videoplayer.log.MediaUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

public class SkyboxRenderer implements SurfaceTexture.OnFrameAvailableListener, GvrView.StereoRenderer {

    private Context context;
    private SurfaceListener callback;
    /**
     * Unit square in the z = 0 plane, ordered top-left, bottom-left, bottom-right, top-right, so
     * quadIndices drawn as a triangle fan yield two triangles. The constructor copies it into
     * quadVertices at half size.
     */
    private static final float[] QUAD_VERTICES = new float[] {
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f
    };
    /**
     * Eight corners of the cube spanning -1 to 1: entries 0 to 3 lie on the z = +1 face and 4 to 7
     * on the z = -1 face.
     */
    private static final float[] SKYBOX_VERTICES = new float[] {
            -1f, 1f, 1f,
            1f, 1f, 1f,
            -1f, -1f, 1f,
            1f, -1f, 1f,
            -1f, 1f, -1f,
            1f, 1f, -1f,
            -1f, -1f, -1f,
            1f, -1f, -1f
    };
    /**
     * Twelve triangles, two per cube face, giving 36 indices; onDrawEye passes the literal count
     * 36, so both must change together.
     */
    private static final short[] SKYBOX_INDICES = new short[] {
            1, 3, 0,
            0, 3, 2,
            4, 6, 5,
            5, 6, 7,
            0, 2, 4,
            4, 2, 6,
            5, 7, 1,
            1, 7, 3,
            5, 1, 4,
            4, 1, 0,
            6, 2, 7,
            7, 2, 3
    };

    /**
     * Drawn as GL_TRIANGLE_FAN, these four indices form triangles 0-1-2 and 0-2-3.
     */
    private short[] quadIndices = new short[]{
            0,1,2,3
    };
    /**
     * Each pair belongs to the vertex at the same position in QUAD_VERTICES: the top-left corner
     * samples (0,0) and the bottom-right samples (1,1).
     */
    private float quadTexCoords[] = new float[] {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };
    /**
     * onDrawEye draws subtitles only when text is non-empty and previousText is non-null; setText
     * moves the old text into previousText.
     */
    private String text = "";
    private String previousText = "";
    // 0: whole frame, 1: top/bottom halves per eye, 2: side-by-side halves per eye
    private int textureMode = 0;
    // 1009: flat quad inside a skybox, 1008: video mapped on a sphere
    private int displayMode = 1009;

    /**
     * Working copy of the video quad, scaled for aspect ratio and zoom; zoomIn and zoomOut scale
     * it in place and rebuild both buffers made from it.
     */
    private float[] quadVertices = new float[12];
    /**
     * Set to 0.24 times the aspect-scaled quad before any zoom is applied, so the subtitle quad
     * used in mode 1008 keeps its size when zoom changes.
     */
    private float[] textQuadVertices = new float[12];
    private float[] sphereVertices;
    private float[] sphereUvs;
    private short[] sphereIndices;
    private int sphereIndexCount;
    /**
     * Per-eye UV sets chosen by textureMode. Left and Right keep u and squeeze v into 0..0.5 and
     * 0.5..1 (mode 1). Half and Alt keep v and squeeze u into 0..0.5 and 0.5..1 (mode 2).
     */
    private float[] sphereUvLeft;
    private float[] sphereUvRight;
    private float[] sphereUvHalf;
    private float[] sphereUvAlt;

    // Matrices
    private float[] scratchMatrix = new float[16];
    /**
     * Matrices are reused across frames and eyes, so each draw path must write a matrix before it
     * reads it.
     */
    private float[] modelMatrix = new float[16];
    private float[] eyeMatrix = new float[16];
    private float[] skyboxMatrix = new float[16];
    /**
     * Camera matrix written in onNewFrame according to displayMode; both onDrawEye calls of that
     * frame read it.
     */
    private float[] viewMatrix = new float[16];
    /**
     * Head pose fetched every frame; it feeds the looking-down test and nothing else.
     */
    private float[] headViewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float[] finalMatrix = new float[16];
    /**
     * Output of extractEulerAngles; onNewFrame reads index 2.
     */
    private float[] eulerAngles = new float[3];
    /**
     * Handles and locations below are filled in onSurfaceCreated and stay 0 until it succeeds.
     */
    private int skyboxProgram;
    private int quadProgram;
    private int skyboxTextureUnitLoc;
    private int skyboxMatrixLoc;
    private int skyboxPositionLoc;
    private int quadPositionLoc;
    private int quadFrameLoc;
    private int quadMatrixLoc;
    private int quadTextureUnitLoc;
    /**
     * Cube map handle; loadCubeMap returns 0 if a face could not be decoded.
     */
    private int skyboxTexture;
    /**
     * External OES texture that receives the video frames through surfaceTexture.
     */
    private int quadTexture;
    private FloatBuffer quadVertexBuffer;
    private FloatBuffer quadTexCoordBuffer;
    private ShortBuffer quadIndexBuffer;
    private FloatBuffer skyboxVertexBuffer;
    private ShortBuffer skyboxIndexBuffer;
    private FloatBuffer sphereVertexBuffer;
    private FloatBuffer sphereUvBuffer;
    private FloatBuffer sphereUvLeftBuffer;
    private FloatBuffer sphereUvRightBuffer;
    private FloatBuffer sphereUvHalfBuffer;
    private FloatBuffer sphereUvAltBuffer;
    private ShortBuffer sphereIndexBuffer;
    /**
     * Guarded by this object's monitor: onFrameAvailable sets it, and onNewFrame clears it after
     * updateTexImage. onSurfaceCreated also clears it.
     */
    private boolean frameAvailable = false;
    /**
     * Last looking-down state sent to the callback; onNewFrame reports changes only.
     */
    private boolean headLookingDown = false;
    private boolean gazeDisabled = false;
    private int surfaceWidth;
    private int surfaceHeight;
    private SurfaceTexture surfaceTexture;
    /**
     * Mirrors the x axis of model matrices in onDrawEye. In mode 1008 the sphere is flipped when
     * this is false, while both text quads and the 1009 video quad are flipped when it is true.
     */
    public boolean mirrored = false;

    /**
     * Takes effect at the next onNewFrame and onDrawEye. A value other than 1009 or 1008 leaves
     * viewMatrix unchanged and draws no geometry, only the clear.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Read only in mode 1008. A value other than 0, 1 or 2 binds no sphere UV buffer for that
     * draw.
     */
    public void setTextureMode(int mode) {
        textureMode = mode;
    }

    /**
     * Pixel size given to the constructor; it sets the text bitmap size, the quad's aspect ratio
     * and the subtitle wrap widths.
     */
    private int width;
    private int height;
    private int textColor;
    /**
     * Colour int passed straight to the text Paint.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Size in pixels used by the Paint and by the line spacing in onDrawEye.
     */
    public void setTextSize(int size) {
        textSize = size;
    }

    // Text Buffers
    private FloatBuffer textVertexBuffer;
    /**
     * The plain text buffers are used in mode 1009 and are built from the zoomed quadVertices; the
     * Right set is used in mode 1008 and is built from textQuadVertices.
     */
    private FloatBuffer textTexCoordBuffer;
    private ShortBuffer textIndexBuffer;
    private FloatBuffer textVertexBufferRight;
    private FloatBuffer textTexCoordBufferRight;
    private ShortBuffer textIndexBufferRight;
    private int textSize;
    /**
     * ARGB_8888 bitmap of width by height; onDrawEye redraws it and uploads it to textTexture on
     * every call that has text.
     */
    private Bitmap textBitmap;
    private Canvas textCanvas;
    private float opacity = 0.0f;

    /**
     * Text program and locations, set in onSurfaceCreated.
     */
    private int textProgram;
    private int textPositionLoc;
    private int textFrameLoc;
    private int textMatrixLoc;
    private int textTextureUnitLoc;
    private int textTexture;

    /**
     * Shifts the current text into previousText, so a null text shown before this call also
     * suppresses the new text until the following setText.
     */
    public void setText(String text) {
        this.previousText = this.text;
        this.text = text;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * When true, onNewFrame still latches video frames but skips the gaze test.
     */
    public void setGazeDisabled(boolean gazeDisabled) {
        this.gazeDisabled = gazeDisabled;
    }

    /**
     * Makes no GL calls, so it can run before a GL context exists; GL objects are created later in
     * onSurfaceCreated. The zoom argument is a starting number of zoom steps.
     */
    public SkyboxRenderer(Context context, SurfaceListener callback, int width, int height, int displayMode, int zoom) {

        this.context = context;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.displayMode = displayMode;

        MediaUtils.logInfo("[RendererSurfaceJavaGvr] ADJUST WIDTH = " + width + ", HEIGHT = " + height);
        float scale = 1;
        // Halves the unit square, so the quad spans -0.5 to 0.5 on both axes before the aspect
        // scaling.
        for (int i = 0; i < 12; i++){
            quadVertices[i] = QUAD_VERTICES[i]*0.5f;
        }

        // Stretches the longer axis by the aspect ratio. For 1920x1080, scale is 1.777 and x spans
        // about ±0.889 while y stays ±0.5; for 1080x1920 the y range becomes ±0.889. A square size
        // takes the else branch with scale 1.
        if (this.width > this.height) {
            scale = ((float)(this.width))/this.height;
            for (int i = 0; i < 12; i+=3){
                quadVertices[i] = quadVertices[i] * scale;
            }
        }
        else {
            scale = ((float)this.height)/this.width;
            for (int i = 1; i < 12; i+=3){
                quadVertices[i] = quadVertices[i]* scale;
            }
        }

        // Copies the quad at 0.24 scale before zoom; for 1920x1080 that is about ±0.213 in x and
        // ±0.12 in y.
        for(int i = 0; i < 12; i++){
            textQuadVertices[i] = quadVertices[i] *0.24f;
        }

        // Repeats the 1.05 or 0.95 step of zoomIn and zoomOut until zoomLevel, which is already 0
        // because field initializers run before this body, reaches zoom. For example, zoom 3
        // scales by 1.05^3, about 1.158, and leaves zoomLevel at 3; no ±7 limit is applied here.
        if (zoom != 0) {
            if (zoom > 0) {
                while(zoom > zoomLevel) {
                    for (int i = 0; i < 12; i++) {
                        quadVertices[i] *= 1.05;
                    }
                    zoomLevel++;
                }
            }
            else {
                while(zoom < zoomLevel) {
                    for (int i = 0; i < 12; i++) {
                        quadVertices[i] *= 0.95;
                    }
                    zoomLevel--;
                }
            }
        }

        // Bitmap.createBitmap throws for a width or height of 0 or less; erasing to transparent
        // keeps the text quad invisible until the first subtitle.
        textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        textCanvas = new Canvas(this.textBitmap);
        this.textBitmap.eraseColor(Color.TRANSPARENT);

        // Init vertex buffers
        quadVertexBuffer = createFloatBuffer(quadVertices);
        // Direct buffers in native byte order are what GLES20 attribute and index pointers read
        // from.
        quadTexCoordBuffer = createFloatBuffer(quadTexCoords);
        quadIndexBuffer = createShortBuffer(quadIndices);

        skyboxVertexBuffer = createFloatBuffer(SKYBOX_VERTICES);
        skyboxIndexBuffer = createShortBuffer(SkyboxRenderer.SKYBOX_INDICES);

        // A 39 by 39 grid gives 40 × 40 = 1600 vertices and 39 × 39 × 6 = 9126 indices.
        buildSphere(1f, 39, 39);
        sphereVertexBuffer = createFloatBuffer(sphereVertices);
        sphereUvBuffer = createFloatBuffer(sphereUvs);
        sphereIndexBuffer = createShortBuffer(sphereIndices);
        sphereUvLeftBuffer = createFloatBuffer(sphereUvLeft);
        sphereUvRightBuffer = createFloatBuffer(sphereUvRight);
        sphereUvHalfBuffer = createFloatBuffer(sphereUvHalf);
        sphereUvAltBuffer = createFloatBuffer(sphereUvAlt);

        // This buffer starts as a copy of the zoomed video quad, so in mode 1009 the text bitmap
        // covers exactly the video rectangle.
        textVertexBuffer = createFloatBuffer(quadVertices);
        textTexCoordBuffer = createFloatBuffer(quadTexCoords);
        textIndexBuffer= createShortBuffer(quadIndices);
        // Built from the unzoomed 0.24-scale quad; zoomIn and zoomOut leave this buffer alone.
        textVertexBufferRight = createFloatBuffer(textQuadVertices);
        textTexCoordBufferRight = createFloatBuffer(quadTexCoords);
        textIndexBufferRight= createShortBuffer(quadIndices);
    }
    @Override
    public void onFinishFrame(Viewport viewport) {

    }

    /**
     * Releases the SurfaceTexture that feeds the video texture.
     */
    @Override
    public void onRendererShutdown() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Runs once per frame before both onDrawEye calls, so the camera, the latched video frame and
     * the gaze state are shared by both eyes.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {

        // The camera sits at z = 0.01 and looks at the origin, so the quad at quadOffsetZ = -1 is
        // about 1.01 units ahead.
        if (displayMode == 1009){
            // Build the Model part of the ModelView matrix
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 0.01f, 0f, 0f, 0f,
                    0f, 1.0f, 0.0f);
        }
        else if (displayMode == 1008) {

            // Puts the camera inside the radius-1 sphere at z = -0.5, looking toward +z.
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -0.5f, 0f, 0f, 0f,
                    0f, 1.0f, 0.0f);
        }

        headTransform.getHeadView(headViewMatrix, 0);

        // Update the SurfaceTexture from the video when we get a new frame
        synchronized (this) {
            // updateTexImage must run on the thread that owns the GL context, and it runs here
            // while holding the lock. onFrameAvailable is synchronized too, so it cannot set the
            // flag between the update and the reset; a later frame sets it again for the next
            // call.
            if (frameAvailable){
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }

        boolean headDown;
        // Returns after the frame update, so video keeps advancing. headLookingDown resets without
        // a callback, so re-enabling while looking down reports true on the next frame.
        if (gazeDisabled) {
            headLookingDown = false;
            return;
        }

        // Without a callback no gaze state is computed and headLookingDown stays unchanged.
        if (callback != null) {

            // Check if the user is looking down
            extractEulerAngles(headViewMatrix);
            // The threshold is -0.2 radians, about 11.5 degrees, on the angle extractEulerAngles
            // stores in index 2.
            if (eulerAngles[2] < -0.2f) {
                headDown = true;
            } else {
                headDown = false;
            }

            // Reports transitions only, so a held pose does not call the listener every frame.
            if (headLookingDown != headDown) {
                headLookingDown = headDown;
                callback.onLayoutChanged(headLookingDown, 0);
            }
        }
    }

    /**
     * Runs once per eye, and the subtitle bitmap is laid out and uploaded again on each run.
     */
    @Override
    public void onDrawEye(Eye eye) {
        // This clear colour is set per eye and replaces the black set in onSurfaceCreated.
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (text != null && text.length() > 0 && previousText != null) {

            // draws the text lines into the text bitmap
            textCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

            // A new Paint is built on each call from the current textSize and textColor, so setter
            // changes show on the next draw.
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            ArrayList<String> lines = new ArrayList<>();

            // Each element returned by MediaUtils.splitStrings is wrapped on its own.
            String[] subtitle = MediaUtils.splitStrings(text);

            for (int x=0; x<subtitle.length; x++) {
                // Text wider than twice the bitmap width splits into three pieces, and text wider
                // than the width splits into two. With width 1000, a measure of 2500 gives thirds
                // and 1500 gives halves.
                int measured = (int) Math.ceil(textPaint.measureText(subtitle[x]));

                if(measured > width * 2){
                    // pos is a third of the character count. The first cut is at the first space
                    // at or after pos, and the second is at the first space at or after 2 × pos.
                    // Pieces after the first keep their leading space; with no space after pos,
                    // the text is cut hard at pos and 2 × pos.
                    int pos = subtitle[x].length() / 3;
                    int firstThird = subtitle[x].indexOf(' ', pos);
                    if(firstThird > 0){
                        lines.add(subtitle[x].substring(0, firstThird));
                        int secondThird = subtitle[x].indexOf(' ', 2* pos);
                        if(secondThird > 0){
                            lines.add(subtitle[x].substring(firstThird, secondThird));
                            lines.add(subtitle[x].substring(secondThird));
                        } else {
                            lines.add(subtitle[x].substring(firstThird, 2* pos));
                            lines.add(subtitle[x].substring(2* pos));
                        }
                    } else {
                        lines.add(subtitle[x].substring(0, pos));
                        lines.add(subtitle[x].substring(pos, 2* pos));
                        lines.add(subtitle[x].substring(2* pos));
                    }
                } else if(measured > width){
                    // Cuts at the first space at or after the middle character, or hard at the
                    // middle if there is none. For example, a 21-character line has pos 10.
                    int pos = subtitle[x].length() / 2;
                    int half = subtitle[x].indexOf(' ', pos);
                    if(half > 0){
                        lines.add(subtitle[x].substring(0, half));
                        lines.add(subtitle[x].substring(half));
                    } else {
                        lines.add(subtitle[x].substring(0, pos));
                        lines.add(subtitle[x].substring(pos));
                    }
                } else {
                    lines.add(subtitle[x]);
                }
            }

            int sentenceCount = lines.size();
            for(int i=0; i < sentenceCount; i++){
                // TEXT POS BY HEIGHT
                float y;
                // Mode 1009 starts one text size above the bottom edge, and mode 1008 at
                // mid-height. Each further line moves up by textSize + 4. With height 1080 and
                // textSize 40, the baselines are 1040, 996, ... in 1009 and 540, 496, ... in 1008.
                // The last line takes the lowest baseline, so the lines read from the top down.
                if (this.displayMode == 1009)
                    y = height - (textSize*(i+1) + i*4);
                else
                    y = height/2 - (textSize*i + i*4);

                // With Paint.Align.CENTER, x is the centre of each line, not its left edge.
                float x = this.width/2;
                this.textCanvas.drawText(lines.get(sentenceCount - 1 - i), x, y, textPaint);
            }
        }

        // Near 0.1 and far 10 enclose both the ±1 cube and the radius-1 sphere as seen from either
        // camera position.
        float[] persp = eye.getPerspective(0.1f, 10.0f);
        if (displayMode == 1009) {

            // Apply the eye transformation to the camera.
            Matrix.multiplyMM(eyeMatrix, 0, eye.getEyeView(), 0, viewMatrix, 0);

            // Combine with the projection.
            Matrix.multiplyMM(mvpMatrix, 0, persp, 0, eyeMatrix, 0);

            // Draw the skybox
            GLES20.glUseProgram(skyboxProgram);
            // Set the ModelViewProjection matrix in the shader.
            GLES20.glUniformMatrix4fv(skyboxMatrixLoc, 1, false, mvpMatrix, 0);

            // Indicate that the texture we want to work with is the one at position 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the skybox texture so that the following texture functions know that's what texture we want to work with.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, skyboxTexture);

            // Indicate that the skybox texture is in unit 0.
            GLES20.glUniform1i(skyboxTextureUnitLoc, 0);

            // Pass position information to the shader
            skyboxVertexBuffer.position(0);
            // A stride of 0 means tightly packed three-float positions.
            GLES20.glVertexAttribPointer(skyboxPositionLoc, 3, GLES20.GL_FLOAT, false, 0, skyboxVertexBuffer);
            GLES20.glEnableVertexAttribArray(skyboxPositionLoc);

            // Draw the cube.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 36, GLES20.GL_UNSIGNED_SHORT, skyboxIndexBuffer);

            // Draw the video quad
            Matrix.setIdentityM(modelMatrix,0);
            // The flip comes before the z translation, so it only mirrors the quad left to right.
            if (mirrored){
                modelMatrix[0] *= -1;
            }
            // quadOffsetZ is declared at the end of the class but initialized to -1 before the
            // constructor runs.
            Matrix.translateM(modelMatrix,0,  0.0f,  0.0f, quadOffsetZ);
            Matrix.multiplyMM(finalMatrix, 0, mvpMatrix, 0, modelMatrix, 0);

            GLES20.glUseProgram(quadProgram);
            GLES20.glUniformMatrix4fv(quadMatrixLoc, 1, false, finalMatrix, 0);

            // quadTextureUnitLoc is not written; a sampler uniform starts at 0 after linking,
            // which matches unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the quad texture where we will render the frame
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, quadTexture);

            quadVertexBuffer.position(0);
            // Stride 12 is three floats per position; the texture coordinates below use stride 8,
            // two floats each.
            GLES20.glVertexAttribPointer(quadPositionLoc, 3, GLES20.GL_FLOAT, false,  12, quadVertexBuffer);
            GLES20.glEnableVertexAttribArray(quadPositionLoc);

            quadTexCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, quadTexCoordBuffer);
            GLES20.glEnableVertexAttribArray(quadFrameLoc);
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, quadIndices.length, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

            if (text != null && text.length() > 0 && previousText != null) {
                // ADD TEXT

                GLES20.glEnable(GLES20.GL_BLEND);
                // A source factor of ONE suits premultiplied colour, which is how Android bitmaps
                // store ARGB pixels. Transparent bitmap pixels therefore leave the video
                // untouched.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glUseProgram(textProgram);

                GLES20.glUniformMatrix4fv(textMatrixLoc, 1, false, finalMatrix, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTexture);

                // Load the vertex data
                textVertexBuffer.position(0);
                // The text quad reuses finalMatrix and the video quad's geometry, so it mirrors
                // and zooms with the video and its bottom baselines sit at the bottom of the
                // video.
                GLES20.glVertexAttribPointer(textPositionLoc, 3, GLES20.GL_FLOAT, false, 12, textVertexBuffer);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_POSITION");
                GLES20.glEnableVertexAttribArray(textPositionLoc);

                textTexCoordBuffer.position(0);
                GLES20.glVertexAttribPointer(textFrameLoc, 2, GLES20.GL_FLOAT, false, 8,textTexCoordBuffer);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_FRAME");
                GLES20.glEnableVertexAttribArray(textFrameLoc);

                GLES20.glUniform1i(textTextureUnitLoc, 0);
                // Redefines the texture image from the current bitmap on each draw, so the text
                // texture holds no image until the first subtitle is drawn.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textBitmap, 0);
                /* Draw the quad */
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, 4, GLES20.GL_UNSIGNED_SHORT, textIndexBuffer);
                // Turning blending off keeps the next eye's skybox and video opaque.
                GLES20.glDisable(GLES20.GL_BLEND);

            }
        } else if (displayMode == 1008) {
            // Apply the eye transformation to the camera.
            Matrix.multiplyMM(eyeMatrix, 0, eye.getEyeView(), 0, viewMatrix, 0);

            // Draw the video sphere
            Matrix.setIdentityM(modelMatrix,0);
            // The x flip here applies when mirrored is false, the opposite of the quad path.
            if (!mirrored){
                modelMatrix[0] *= -1;
            }
            // Turns the sphere 90 degrees about y, which moves the j = 0 column (on +x, where u
            // reaches 1 and meets the u = 0 column) to -z, behind the camera's +z starting view.
            Matrix.rotateM(modelMatrix, 0, 90, 0.0f, 1.0f, 0.0f);
            Matrix.multiplyMM(skyboxMatrix, 0, eyeMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, persp, 0, skyboxMatrix, 0);

            GLES20.glUseProgram(quadProgram);
            GLES20.glUniformMatrix4fv(quadMatrixLoc, 1, false, mvpMatrix, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, quadTexture);

            sphereVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(quadPositionLoc, 3, GLES20.GL_FLOAT, false,  12, sphereVertexBuffer);
            GLES20.glEnableVertexAttribArray(quadPositionLoc);

            // Mode 0 maps the whole frame to each eye; modes 1 and 2 give each eye its own half of
            // the frame.
            if (textureMode == 0){
                sphereUvBuffer.position(0);
                GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, sphereUvBuffer);
                GLES20.glEnableVertexAttribArray(quadFrameLoc);
            }
            else if (textureMode == 1){
                if (eye.getType() == Eye.Type.LEFT) {
                    sphereUvLeftBuffer.position(0);
                    GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, sphereUvLeftBuffer);
                    GLES20.glEnableVertexAttribArray(quadFrameLoc);
                }
                else {
                    sphereUvRightBuffer.position(0);
                    GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, sphereUvRightBuffer);
                    GLES20.glEnableVertexAttribArray(quadFrameLoc);
                }
            }
            else if (textureMode == 2){
                if (eye.getType() == Eye.Type.LEFT) {
                    sphereUvHalfBuffer.position(0);
                    GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, sphereUvHalfBuffer);
                    GLES20.glEnableVertexAttribArray(quadFrameLoc);
                }
                else {
                    sphereUvAltBuffer.position(0);
                    GLES20.glVertexAttribPointer(quadFrameLoc, 2, GLES20.GL_FLOAT, false, 8, sphereUvAltBuffer);
                    GLES20.glEnableVertexAttribArray(quadFrameLoc);
                }
            }

            // sphereIndexCount is 9126 for the 39 by 39 sphere.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.sphereIndexCount, GLES20.GL_UNSIGNED_SHORT, sphereIndexBuffer);

            // The eye view is left out, so the subtitle stays fixed in view when the head turns.
            Matrix.multiplyMM(skyboxMatrix, 0, persp, 0, viewMatrix, 0);

            // Each eye gets a copy shifted by 0.0635 along x, in opposite directions. With
            // mirrored set, the flip also reverses these offsets. For any other eye type,
            // modelMatrix keeps the sphere's model matrix.
            if (eye.getType() == Eye.Type.LEFT) {
                Matrix.setIdentityM(modelMatrix, 0);
                if (mirrored) {
                    modelMatrix[0] *= -1;
                }
                Matrix.translateM(modelMatrix, 0, -0.0635f,  0.0f,  0.0f);
                // The camera looks toward +z, so world -x is screen right; turning 180 degrees
                // about y maps the bitmap's +x to -x and keeps the text reading left to right.
                Matrix.rotateM(modelMatrix, 0, 180, 0.0f, 1.0f, 0.0f);
            } else if (eye.getType() == Eye.Type.RIGHT) {
                Matrix.setIdentityM(modelMatrix, 0);
                if (mirrored) {
                    modelMatrix[0] *= -1;
                }
                Matrix.translateM(modelMatrix, 0, 0.0635f,  0.0f,  0.0f);
                Matrix.rotateM(modelMatrix, 0, 180, 0.0f, 1.0f, 0.0f);
            }
            Matrix.multiplyMM(finalMatrix, 0, skyboxMatrix, 0, modelMatrix, 0);

            // Uses the Right buffers built from textQuadVertices, so in this mode the subtitle is
            // a small unzoomed quad at z = 0, half a unit in front of the camera.
            if (text != null && text.length() > 0 && previousText != null) {
                // ADD TEXT
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glUseProgram(textProgram);

                GLES20.glUniformMatrix4fv(textMatrixLoc, 1, false, finalMatrix, 0);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textTexture);

                textVertexBufferRight.position(0);
                GLES20.glVertexAttribPointer(textPositionLoc, 3, GLES20.GL_FLOAT, false, 12, textVertexBufferRight);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_POSITION");
                GLES20.glEnableVertexAttribArray(textPositionLoc);

                textTexCoordBufferRight.position(0);
                GLES20.glVertexAttribPointer(textFrameLoc, 2, GLES20.GL_FLOAT, false, 8,textTexCoordBufferRight);
                checkGlError("[onDrawFrame] [glVertexAttribPointer][TEXT] A_FRAME");
                GLES20.glEnableVertexAttribArray(textFrameLoc);

                GLES20.glUniform1i(textTextureUnitLoc, 0);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textBitmap, 0);

                /* Draw the quad */
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_FAN, 4, GLES20.GL_UNSIGNED_SHORT, textIndexBufferRight);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }

        // Blocks until all GL commands for this eye have finished.
        GLES20.glFinish();
    }

    /**
     * Allowed while zoomLevel ≤ 7, so it stops at level 8, a scale of 1.05^8, about 1.477. Both
     * buffers are rebuilt from quadVertices; the sphere and the mode 1008 text quad are
     * unaffected.
     */
    public void zoomIn() {
        if (zoomLevel <= 7) {
            for (int i = 0; i < 12; i++) {
                quadVertices[i] *= 1.05f;
            }
            quadVertexBuffer = createFloatBuffer(quadVertices);
            textVertexBuffer = createFloatBuffer(quadVertices);
            zoomLevel++;

        }
    }

    /**
     * Allowed while zoomLevel ≥ -7, so it stops at level -8, a scale of 0.95^8, about 0.663.
     */
    public void zoomOut() {
        if (zoomLevel >= -7) {
            for (int i = 0; i < 12; i++) {
                quadVertices[i] *= 0.95f;
            }
            quadVertexBuffer = createFloatBuffer(quadVertices);
            textVertexBuffer = createFloatBuffer(quadVertices);
            zoomLevel--;
        }
    }

    /**
     * Only stores the new size.
     */
    @Override
    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Setup is nested: text and quad setup run only if the skybox program is non-zero, and quad
     * setup only if the text program is too. If an earlier step fails, no SurfaceTexture is made
     * and the callback gets no Surface.
     */
    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {

        // Initialize GL Thread settings
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // A return value of 0 is treated as failure to build the program.
        skyboxProgram = ShaderUtils.createProgramFromResources(context, R.raw.skybox_vertex_shader,
                R.raw.skybox_fragment_shader);
        if (skyboxProgram != 0) {
            skyboxPositionLoc = GLES20.glGetAttribLocation(skyboxProgram, "a_Position");
            checkGlError("[glGetAttribLocation][SKYBOX] A_POSITION");
            // A location of -1 means the linked program has no active attribute or uniform of that
            // name, and setup aborts with an exception on the GL thread.
            if (skyboxPositionLoc == -1) {
                throw new RuntimeException("[SKYBOX] Could not get attribute location for A_POSITION");
            }
            skyboxMatrixLoc = GLES20.glGetUniformLocation(skyboxProgram, "u_Matrix");
            checkGlError("[glGetUniformLocation][SKYBOX] U_MATRIX");
            if (skyboxMatrixLoc == -1) {
                throw new RuntimeException("[SKYBOX] Could not get uniform location for U_MATRIX");
            }
            skyboxTextureUnitLoc = GLES20.glGetUniformLocation(skyboxProgram, "u_TextureUnit");
            checkGlError("[glGetUniformLocation][SKYBOX] U_TEXTURE_UNIT");
            if (skyboxTextureUnitLoc == -1) {
                throw new RuntimeException("[SKYBOX] Could not get uniform location for U_TEXTURE_UNIT");
            }


            // Load the texture
            skyboxTexture = loadCubeMap(context, new int[]{
                    R.drawable.starfield_left_512, R.drawable.starfield_right_512,
                    R.drawable.starfield_down_512, R.drawable.starfield_up_512,
                    R.drawable.starfield_front_512, R.drawable.starfield_back_512
            });
            // Prepare the text texture

            textProgram = ShaderUtils.createProgramFromResources(context, R.raw.quad_vertex_shader,
                    R.raw.bitmap_fragment_shader);
            // With a 0 program, checkGlError throws only if a GL error is pending; otherwise the
            // quad program is skipped without an error.
            if (textProgram == 0) {
                checkGlError("[createProgram]m_program_text = 0");
            } else {
                textPositionLoc = GLES20.glGetAttribLocation(textProgram, "a_Position");
                checkGlError("[glGetAttribLocation][TEXT] A_POSITION");
                textFrameLoc = GLES20.glGetAttribLocation(textProgram, "a_Frame");
                checkGlError("[glGetAttribLocation][TEXT] A_FRAME");
                textMatrixLoc = GLES20.glGetUniformLocation(textProgram, "u_Matrix");
                checkGlError("[glGetUniformLocation][TEXT] U_MATRIX");
                textTextureUnitLoc = GLES20.glGetUniformLocation(textProgram, "u_TextureUnit");
                checkGlError("[glGetUniformLocation][TEXT] U_TEXTURE_UNIT");

                // The texture is created without an image; onDrawEye supplies one with each
                // upload.
                textTexture = createTextTexture();


                quadProgram = ShaderUtils.createProgramFromResources(context, R.raw.quad_vertex_shader,
                        R.raw.quad_fragment_shader);

                if (quadProgram != 0) {
                    quadPositionLoc = GLES20.glGetAttribLocation(quadProgram, "a_Position");
                    checkGlError("[glGetAttribLocation][QUAD] A_POSITION");
                    if (quadPositionLoc == -1) {
                        throw new RuntimeException("[QUAD] Could not get attribute location for A_POSITION");
                    }

                    quadFrameLoc = GLES20.glGetAttribLocation(quadProgram, "a_Frame");
                    checkGlError("[glGetAttribLocation][QUAD] A_FRAME");
                    if (quadFrameLoc == -1) {
                        throw new RuntimeException("[QUAD] Could not get attribute location for A_FRAME");
                    }
                    quadMatrixLoc = GLES20.glGetUniformLocation(quadProgram, "u_Matrix");
                    checkGlError("[glGetUniformLocation][QUAD] U_MATRIX");
                    if (quadMatrixLoc == -1) {
                        throw new RuntimeException("[QUAD] Could not get uniform location for U_MATRIX");
                    }
                    quadTextureUnitLoc = GLES20.glGetUniformLocation(quadProgram, "u_TextureUnit");
                    checkGlError("[glGetUniformLocation][QUAD] U_TEXTURE_UNIT");
                    if (quadTextureUnitLoc == -1) {
                        throw new RuntimeException("[QUAD] Could not get uniform location for U_TEXTURE_UNIT");
                    }

                    // The external OES texture that the SurfaceTexture below writes into.
                    quadTexture = createTexture();

                    // Initialize surface texture; the one of an earlier surface is released.
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                    }
                    surfaceTexture = new SurfaceTexture(quadTexture);
                    // The listener may be called on another thread, which is why onFrameAvailable
                    // and the flag access are synchronized.
                    surfaceTexture.setOnFrameAvailableListener(this);
                    Surface surface = new Surface(surfaceTexture);

                    // Drops frames signalled before setup finished, before the producer gets the
                    // surface and can signal the first frame of this one.
                    synchronized (this) {
                        frameAvailable = false;
                    }
                    // Listener for the external surface we need to play the video
                    if (callback != null) {
                        // Hands over the producer side of a new surface on each run of this
                        // method, for example after the GL context is recreated.
                        callback.onSurfaceChanged(surface);
                    }
                }
            }
        }
    }

    /**
     * GL calls are not made here; the flag defers updateTexImage to onNewFrame on the GL thread.
     */
    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    /***
     * Checks glGetError after a GL call; logs and throws a RuntimeException naming the operation if an error is set.
     * @param op description of the checked operation
     */
    private void checkGlError(String op) {
        int error;
        // The throw ends the loop at the first pending error, so only that error is logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            MediaUtils.logError("[checkGlError] " + op + ": glError " + error );
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    // Helper function to create a FloatBuffer from an array
    private FloatBuffer createFloatBuffer(float[] coords) {
        // Initialize the buffers.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        // Four bytes per float and native order as GL expects; position 0 lets GL read from the
        // start, and an empty array gives an empty buffer.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Same as createFloatBuffer with two bytes per short, for index data read as
     * GL_UNSIGNED_SHORT.
     */
    private ShortBuffer createShortBuffer(short[] coords) {
        // Initialize the buffers.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer ib = bb.asShortBuffer();
        ib.put(coords);
        ib.position(0);
        return ib;
    }

    // Build a sphere model
    private void buildSphere(float r, int lats, int longs) {
        // Builds a grid of lats + 1 rows by longs + 1 columns, keeping duplicate pole rows and a
        // duplicate seam column so u and v reach exactly 0 and 1. Vertex (i, j) is stored at i ×
        // (longs + 1) + j.
        int i, j;
        int vertices = (lats + 1) * (longs + 1);
        this.sphereIndexCount = (lats * 6 * longs);
        sphereVertices = new float[vertices * 3];
        sphereUvs = new float[vertices * 2];
        sphereUvLeft = new float[vertices * 2];
        sphereUvRight = new float[vertices * 2];
        sphereUvHalf = new float[vertices * 2];
        sphereUvAlt = new float[vertices * 2];
        sphereIndices = new short[this.sphereIndexCount];
        int vertIndex = 0, texIndex = 0;
        for (i = 0; i <= lats; i++) {
            for (j = 0; j <= longs; j++) {
                // lat runs from 0 to π and lng from 0 to 2π. At i = 0, sinLat is 0 and cosLat is
                // 1, so every j gives the same pole point (0, r, 0).
                double lat = i * 3.1415926535897 / lats;
                double lng = j * 2 * 3.1415926535897 / longs;
                float sinLat = (float) Math.sin(lat);
                float sinLng = (float) Math.sin(lng);
                float cosLat = (float) Math.cos(lat);
                float x = (float) Math.cos(lng) * sinLat;

                // u runs from 1 down to 0 as longitude grows; v is 0 at the i = 0 pole and 1 at
                // the other.
                float ts = 1.0f - (float) j / longs;
                float tt = (float)i / (float)lats;
                sphereVertices[vertIndex++] = x * r;
                sphereVertices[vertIndex++] = cosLat * r;
                sphereVertices[vertIndex++] = sinLat * sinLng * r;

                sphereUvs[texIndex++] = ts;
                sphereUvLeft[texIndex - 1] = ts;
                sphereUvRight[texIndex - 1] = ts;

                sphereUvHalf[texIndex - 1] = ts / 2f;
                sphereUvAlt[texIndex - 1] = (ts / 2f) + 0.5f;

                sphereUvs[texIndex++] = tt;
                sphereUvLeft[texIndex - 1] = tt / 2f;
                sphereUvRight[texIndex - 1] = (tt / 2f) + 0.5f;

                sphereUvHalf[texIndex - 1] = tt;
                sphereUvAlt[texIndex - 1] = tt;
            }
        }

        short k1, k2;
        short index = 0;

        for (i = 0; i < lats; i++) {
            for (j = 0; j < longs; j++) {
                // j is used as the row and i as the column with stride lats + 1, which matches the
                // storage order only while lats equals longs, as in the 39, 39 call. For i = 0 and
                // j = 0, k1 = 0 and k2 = 40, giving triangles 40-0-41 and 0-1-41.
                k1 = (short)((lats + 1) * j + i);
                k2 = (short)(k1 + lats + 1);

                // Index values are stored as 16-bit data that GL reads unsigned, so the grid must
                // stay within 65536 vertices; here the highest index is 1599.
                sphereIndices[index++] = k2;
                sphereIndices[index++] = k1;
                sphereIndices[index++] = (short)(k2 + 1);
                sphereIndices[index++] = k1;
                sphereIndices[index++] = (short)(k1 + 1);
                sphereIndices[index++] = (short)(k2 + 1);
            }
        }
    }

    /**
     * Resource order maps to faces -X, +X, -Y, +Y, -Z, +Z. The method returns 0 if no texture name
     * could be made or any face fails to decode.
     */
    private static int loadCubeMap(Context context, int[] cubeResources) {
        final int[] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] != 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off density scaling keeps each face at its stored pixel size, since cube map
            // faces must be square and equal in size.
            options.inScaled = false;

            // Read in the resources
            final Bitmap[] cubeBitmaps = new Bitmap[6];

            for (int i = 0; i < 6; i++) {
                cubeBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), cubeResources[i], options);
                // The texture name is deleted on this failure path.
                if (cubeBitmaps[i] == null) {
                    MediaUtils.logInfo("[loadCubeMap] Resource ID " + cubeResources[i] + " could not be decoded.");
                    GLES20.glDeleteTextures(1, textureHandle, 0);
                    return 0;
                }
            }

            // Setup filtering
            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureHandle[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // Load the bitmaps
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, cubeBitmaps[0], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, cubeBitmaps[1], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, cubeBitmaps[2], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, cubeBitmaps[3], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, cubeBitmaps[4], 0);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, cubeBitmaps[5], 0);

            // Unbind
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // Recycle the bitmap, since its data has been loaded into OpenGL.
            for (Bitmap bitmap : cubeBitmaps) {
                // GL has copied the pixels, so the bitmaps can be freed.
                bitmap.recycle();
            }
        } else {
            MediaUtils.logInfo("[loadCubeMap] Could not generate a new OpenGL texture object.");
        }

        return textureHandle[0];
    }

    /**
     * Makes the texture that the SurfaceTexture writes video frames into. It returns 0 without
     * setting filters if no name could be made.
     */
    private static int createTexture() {
        int [] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] == 0) {
            MediaUtils.logInfo("[loadTexture] Could not generate a new OpenGL texture object.");
        }
        else{
            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureHandle[0]);

            // Set filtering
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_NEAREST);
            // Nearest filtering when minifying and linear when magnifying.
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);

            // Unbind
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        return textureHandle[0];
    }

    /**
     * Creates the 2D texture for subtitles with nearest and linear filtering; its image is set
     * later by GLUtils.texImage2D in onDrawEye.
     */
    private static int createTextTexture() {
        int[] resultArray = new int[1];
        GLES20.glGenTextures(1, resultArray, 0);
        final int resultTextureUnit = resultArray[0];
        final int resultTextureTarget = GLES20.GL_TEXTURE_2D;

        GLES20.glBindTexture(resultTextureTarget, resultTextureUnit);
        GLES20.glTexParameterf(resultTextureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(resultTextureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(resultTextureTarget, 0);
        return resultTextureUnit;
    }

    /**
     * Zoom steps applied to quadVertices, starting at 0 and changed by the constructor, zoomIn and
     * zoomOut.
     */
    private int zoomLevel = 0;

    /**
     * Derives three angles from the column-major head view. theta = atan2(-mat[8], mat[0]), psi =
     * asin(mat[4]) and phi = atan2(-mat[6], mat[5]). For a rotation of a radians about x, mat[5]
     * is cos a and mat[6] is sin a, so phi = -a.
     */
    private void extractEulerAngles(final float[] mat)
    {
        double theta = 0;
        double psi = 0;
        double phi = 0;

        // mat is column major
        float a11 = mat[0];
        float a13 = mat[2];
        float a21 = mat[4];
        float a22 = mat[5];
        float a23 = mat[6];
        float a31 = mat[8];
        float a34 = mat[11];

        // When mat[0] is exactly ±1, only theta is computed and phi stays 0, so that pose is not
        // counted as looking down. For the identity matrix, atan2(0, 0) gives 0 for all three
        // angles.
        if ((a11 == 1.0f) || (a11 == -1.0f))
        {
            theta = Math.atan2(a13, a34);
        }
        else
        {
            theta = Math.atan2(-a31, a11);
            psi = Math.asin(a21);
            phi = Math.atan2(-a23, a22);
        }

        eulerAngles[0] = (float) theta;
        eulerAngles[1] = (float) psi;
        eulerAngles[2] = (float) phi;
    }

    /**
     * How far along z the video quad sits in mode 1009.
     */
    private float quadOffsetZ = -1f;
}
