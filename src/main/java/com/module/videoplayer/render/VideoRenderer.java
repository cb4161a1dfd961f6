/*
 * Shows video frames from a SurfaceTexture, backed by an external OES texture, either on a flat
 * quad that fills the view or on the inside of a textured sphere, through the
 * GLSurfaceView.Renderer callbacks. onSurfaceCreated builds the shader program, looks up its
 * attribute and uniform locations, makes the texture and SurfaceTexture, and passes a Surface to
 * the SurfaceListener so a producer can draw into it. The frame-available callback sets a flag
 * under this object's lock. onDrawFrame clears that flag, latches the newest image and draws with
 * a matrix built from the public fields scale, flipped, rotation, pitch, tilt, offset and
 * angleOffset. onSurfaceChanged sets the viewport and the perspective projection, which only the
 * sphere path uses.
 */
package com.module.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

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

/**
 * This object's monitor is the single lock for frameAvailable, shared by onFrameAvailable and the
 * GL thread in onDrawFrame and onSurfaceCreated.
 */
public class VideoRenderer implements
        SurfaceTexture.OnFrameAvailableListener,
        GLSurfaceView.Renderer {

    private Context context;
    private SurfaceTexture surfaceTexture;

    /**
     * The corners span clip space from -1 to 1 at z 0, so with a matrix of rotation and flip only,
     * the quad fills the viewport.
     */
    private float[] quadVertices = { // in CCW order
            -1.0f, 1.0f, 0.0f, // top left
            -1.0f, -1.0f, 0.0f, // bottom left
            1.0f, -1.0f, 0.0f, // bottom right
            1.0f, 1.0f, 0.0f // top right
    };
    /**
     * As a triangle fan these four indices give triangles (0,1,2) and (0,2,3).
     */
    private short[] quadIndices = { // order to draw vertices
            0, 1, 2, 3 // order to draw vertices as a triangle fan
    };

    /**
     * Each pair matches the vertex at the same position, so top left gets (0,0) and bottom left
     * gets (0,1), which makes v increase downward.
     */
    private float[] quadTexCoords = { // texture coords
            0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f
    };

    private FloatBuffer quadVertexBuffer;
    private ShortBuffer quadIndexBuffer;

    private FloatBuffer quadTexCoordBuffer;

    /**
     * Holds quadVertices times scale; setScale refills it and the quad buffer is rebuilt from it.
     */
    private float[] scaledQuadVertices = new float[12];

    private int positionHandle;

    private FloatBuffer sphereVertexBuffer;
    private FloatBuffer sphereTexCoordBuffer;
    private ShortBuffer sphereIndexBuffer;

    private float[] sphereVertices;
    private float[] sphereTexCoords;
    private short[] sphereIndices;

    /**
     * Six indices per grid cell; with the 39 by 39 grid from the constructor this is 9126.
     */
    private int sphereIndexCount;

    public boolean useSphere = false;

    private int frameHandle;

    private float[] viewMatrix = new float[16];
    private float[] modelMatrix = new float[16];
    private float[] tempMatrix = new float[16];
    private float[] mvpMatrix = new float[16]; // holds the combined model,
    // view, and projection
    // matrices
    private float[] projectionMatrix = new float[16];

    private int matrixHandle;
    private int viewWidth, viewHeight;

    private int textureId;
    private int programId;

    private SurfaceListener surfaceCallback;

    private static int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

    /**
     * Guarded by synchronized(this); set when a producer frame arrives, cleared once that frame is
     * latched.
     */
    private boolean frameAvailable = false;

    public float scale = 1;

    public boolean flipped = false;

    public float rotation = 0;

    /**
     * Recomputed on each sphere frame from tilt and offset and kept within -0.5 to 0.5.
     */
    private float clampedOffset = 0;

    public float angleOffset = 0;
    public float offset = 0;

    /**
     * Volatile so that values written on another thread are seen by the next onDrawFrame.
     */
    public volatile float pitch = 0;
    public volatile float tilt = 0;

    public VideoRenderer(
            Context context,
            SurfaceListener surfaceCallback,
            int viewWidth,
            int viewHeight) {

        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // The quad starts unscaled, whatever the initial value of scale.
        for (int c = 0; c < 12; c++) {
            scaledQuadVertices[c] = quadVertices[c];
        }

        quadVertexBuffer = createFloatBuffer(scaledQuadVertices);
        quadTexCoordBuffer = createFloatBuffer(quadTexCoords);
        quadIndexBuffer = createShortBuffer(quadIndices);

        // A 39 by 39 grid gives 40 * 40 = 1600 vertices, so every index fits in an unsigned short.
        buildSphere(1.0f, 39, 39);
        sphereVertexBuffer = createFloatBuffer(sphereVertices);
        sphereTexCoordBuffer = createFloatBuffer(sphereTexCoords);
        sphereIndexBuffer = createShortBuffer(sphereIndices);

        Matrix.setIdentityM(mvpMatrix, 0);

        Matrix.setIdentityM(modelMatrix, 0);
        // Eye at (0,0,-0.5) looking at the origin with +y up; the sphere path rebuilds this view
        // each frame with a vertical offset.
        Matrix.setLookAtM(
                viewMatrix,
                0,
                0.0f,
                0.0f,
                -0.5f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f);

        this.surfaceCallback = surfaceCallback;
    }

    public void setSurfaceCallback(SurfaceListener surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    /**
     * Only the quad vertices take the scale here; the sphere path applies scale through its model
     * matrix instead.
     */
    public void setScale(float scale) {
        this.scale = scale;

        for (int c = 0; c < 12; c++) {
            scaledQuadVertices[c] = quadVertices[c] * scale;
        }

        // A whole new direct buffer replaces the old one; onDrawFrame resets its position before
        // handing it to GL.
        quadVertexBuffer = createFloatBuffer(scaledQuadVertices);
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // onFrameAvailable is synchronized on the same object, so it cannot set the flag between
        // the latch and the reset below. When no new frame has arrived, the previously latched
        // image is drawn again.
        synchronized (this) {
            if (frameAvailable) {
                // Latches the newest producer image into the external texture; this must run on
                // the GL thread whose context owns textureId.
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }

        // Clear the rendering surface
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(programId);
        checkGlError("[onDrawFrame] glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The texture goes on unit 0.
        GLES20.glBindTexture(textureTarget, textureId);

        // Set up the model matrix as an identity (no effect) matrix
        Matrix.setIdentityM(mvpMatrix, 0);

        if (useSphere) {

            // Turn on depth testing
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            GLES20.glDepthFunc(GLES20.GL_LESS);

            // Prepare the sphere coordinate data
            sphereVertexBuffer.position(0);

            // Stride 12 is three floats of four bytes each per position.
            GLES20.glVertexAttribPointer(
                    positionHandle,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    12,
                    sphereVertexBuffer);

            checkGlError("[onDrawFrame] [glVertexAttribPointer] A_POSITION");

            GLES20.glEnableVertexAttribArray(positionHandle);

            checkGlError(
                    "[onDrawFrame] [glEnableVertexAttribArray] A_POSITION");

            // Prepare the texture coordinates
            sphereTexCoordBuffer.position(0);

            // Stride 8 is two floats per texture coordinate.
            GLES20.glVertexAttribPointer(
                    frameHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    8,
                    sphereTexCoordBuffer);

            GLES20.glEnableVertexAttribArray(frameHandle);

            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.setIdentityM(tempMatrix, 0);

            // Example: tilt 30 and offset 10 give 0.4; tilt 70 gives 0.7, which is clamped to 0.5.
            // The result becomes the y of the look-at target, which aims the view up or down.
            clampedOffset = (this.tilt + this.offset) * 0.01f;

            if (clampedOffset > 0.5)
                clampedOffset = 0.5f;
            if (clampedOffset < -0.5f)
                clampedOffset = -0.5f;

            // Position the eye in front of the origin.
            Matrix.setLookAtM(
                    viewMatrix,
                    0,
                    0.0f,
                    0.0f,
                    -0.5f,
                    0.0f,
                    clampedOffset,
                    0.0f,
                    0.0f,
                    1.0f,
                    0.0f);

            // Java's % keeps the sign, so pitch 300 with angleOffset 0 gives -210, the same turn
            // as 150; pitch 0 gives 90.
            float angle = (-pitch + 90.0f + angleOffset) % 360;

            // Rotate the sphere
            Matrix.rotateM(
                    modelMatrix,
                    0,
                    -angle,
                    0.0f,
                    1.0f,
                    0.0f);

            // Flip video if needed
            if (flipped)
                tempMatrix[0] = -scale * -1;
            else
                tempMatrix[0] = -scale;

            tempMatrix[5] = scale;
            tempMatrix[10] = scale;

            // Model = rotation * scaling, so vertices are scaled first and rotated about y after.
            Matrix.multiplyMM(
                    modelMatrix,
                    0,
                    modelMatrix, 0,
                    tempMatrix, 0);

            // Calculate the projection and view transformation
            Matrix.multiplyMM(
                    mvpMatrix, 0,
                    viewMatrix,
                    0,
                    modelMatrix,
                    0);

            // The final matrix is projection * view * model.
            Matrix.multiplyMM(
                    mvpMatrix, 0,
                    projectionMatrix,
                    0,
                    mvpMatrix,
                    0);

        } else {
            quadVertexBuffer.position(0);

            GLES20.glVertexAttribPointer(
                    positionHandle,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    12,
                    quadVertexBuffer);

            checkGlError("[onDrawFrame] [glVertexAttribPointer] A_POSITION");

            GLES20.glEnableVertexAttribArray(positionHandle);

            checkGlError(
                    "[onDrawFrame] [glEnableVertexAttribArray] A_POSITION");

            // Prepare the texture coordinates
            quadTexCoordBuffer.position(0);

            GLES20.glVertexAttribPointer(
                    frameHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    8,
                    quadTexCoordBuffer);

            GLES20.glEnableVertexAttribArray(frameHandle);

            // Set up the model matrix as an identity (no effect) matrix
            Matrix.setIdentityM(mvpMatrix, 0);

            // Rotate the surface
            Matrix.setRotateM(mvpMatrix, 0, rotation, 0f, 0f, 1f);

            Matrix.setIdentityM(tempMatrix, 0);

            // Flip video if needed
            if (flipped)
                tempMatrix[0] = -1;
            else
                tempMatrix[0] = 1;

            tempMatrix[5] = 1;

            // mvp = rotation * flip, so the flip acts on the vertices before the rotation.
            Matrix.multiplyMM(
                    mvpMatrix, 0,
                    mvpMatrix, 0,
                    tempMatrix, 0);
        }

        // GLES 2.0 requires transpose to be false; Android matrices are already column-major.
        GLES20.glUniformMatrix4fv(
                matrixHandle,
                1,
                false,
                mvpMatrix,
                0);

        if (useSphere) {
            // The sphere is drawn as separate triangles, three indices each.
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES,
                    sphereIndexCount,
                    GLES20.GL_UNSIGNED_SHORT,
                    sphereIndexBuffer);
        } else {
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLE_FAN,
                    quadIndices.length,
                    GLES20.GL_UNSIGNED_SHORT,
                    quadIndexBuffer);
        }

        // Blocks until every queued GL command has finished before the frame returns.
        GLES20.glFinish();
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // If the surface is wider than the constructor width, the height grows to keep the
        // constructor's aspect. Example: view 1280x720 and surface 1920 wide give 720 * 1920 /
        // 1280 = 1080. The integer multiply happens before the divide, so precision is kept.
        int adjustedHeight = height;

        if (width > viewWidth)
            adjustedHeight = viewHeight * width / viewWidth;

        // The viewport is anchored at the bottom left and can be taller than the surface.
        GLES20.glViewport(0, 0, width, adjustedHeight);

        MediaUtils.logInfo(
                "[onSurfaceChanged] WIDTH = " + width +
                        ", HEIGHT = " + height);

        MediaUtils.logInfo(
                "[onSurfaceChanged] ADJUST_W = " + width +
                        ", ADJUST_H = " + adjustedHeight);

        // Create a new perspective projection matrix.
        final float ratio = (float) width / (float) adjustedHeight;
        final float near = 0.1f;
        final float far = 10.0f;

        final float fov = 45.0f;

        // A 45 degree vertical field of view. With scale 1 the eye, 0.5 from the origin, sits
        // inside the unit sphere, and no sphere point is farther than 1.5 away, well within the
        // far plane.
        Matrix.perspectiveM(projectionMatrix, 0, fov, ratio, near, far);
    }

    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Set the background frame color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // A program id of 0 skips all setup below, so no Surface reaches the listener.
        programId = ShaderUtils.createProgramFromResources(
                context, R.raw.quad_vertex_shader,
                R.raw.quad_fragment_shader);

        if (programId != 0) {
            // Look up the attribute and uniform locations
            positionHandle = GLES20.glGetAttribLocation(
                    programId, "a_Position");

            checkGlError("[glGetAttribLocation] A_POSITION");

            // -1 means the linked program has no active attribute by that name; drawing would need
            // it, so setup stops here.
            if (positionHandle == -1) {
                throw new RuntimeException(
                        "Could not get attribute location for A_POSITION");
            }

            frameHandle = GLES20.glGetAttribLocation(
                    programId, "a_Frame");

            checkGlError("[glGetAttribLocation] A_FRAME");

            if (frameHandle == -1) {
                throw new RuntimeException(
                        "Could not get attribute location for A_FRAME");
            }

            matrixHandle = GLES20.glGetUniformLocation(
                    programId, "u_Matrix");

            checkGlError("[glGetUniformLocation] U_MATRIX");

            if (matrixHandle == -1) {
                throw new RuntimeException(
                        "Could not get uniform location for U_MATRIX");
            }

            textureId = createTexture();
            // The SurfaceTexture of an earlier surface is released.
            if (surfaceTexture != null)
                surfaceTexture.release();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            // Frames queued into this Surface become images that updateTexImage latches into
            // textureId.
            Surface surface = new Surface(surfaceTexture);

            // Reset before the producer gets the surface, so its first frame is kept.
            synchronized (this) {
                frameAvailable = false;
            }

            // With no listener set, the surface is made but no producer receives it.
            if (surfaceCallback != null)
                surfaceCallback.onSurfaceChanged(surface);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    private void checkGlError(String operation) {
        int error;

        // The first queued error is logged and then thrown, so the loop never gets past one error.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {

            MediaUtils.logError(
                    "[checkGlError] "
                            + operation
                            + ": glError "
                            + error);

            throw new RuntimeException(operation + ": glError " + error);
        }
    }

    /**
     * OpenGL reads these buffers from native memory, so they are direct and in native byte order,
     * at four bytes per float.
     */
    private FloatBuffer createFloatBuffer(
            float[] data) {

        ByteBuffer buffer =
                ByteBuffer.allocateDirect(
                        data.length * 4);

        buffer.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuffer =
                buffer.asFloatBuffer();

        floatBuffer.put(data);

        // put leaves the position at the end; resetting it to 0 makes readers start at the first
        // value.
        floatBuffer.position(0);

        return floatBuffer;
    }

    /**
     * Same pattern as createFloatBuffer, at two bytes per short.
     */
    private ShortBuffer createShortBuffer(
            short[] data) {

        ByteBuffer buffer =
                ByteBuffer.allocateDirect(
                        data.length * 2);

        buffer.order(ByteOrder.nativeOrder());

        ShortBuffer shortBuffer =
                buffer.asShortBuffer();

        shortBuffer.put(data);

        shortBuffer.position(0);

        return shortBuffer;
    }

    // Builds the sphere's vertex positions, texture coordinates and triangle indices
    private void buildSphere(
            float radius,
            int outerAngle,
            int innerAngle) {

        // The seam column and pole rows are duplicated, so texture coordinates can reach both 0
        // and 1; with 39 and 39 this gives 1600 vertices.
        int numVerts = (outerAngle+1)*(innerAngle+1);

        sphereIndexCount =
                (outerAngle)*6 * (innerAngle);

        sphereVertices = new float[numVerts*3];
        sphereTexCoords = new float[numVerts*2];
        sphereIndices = new short[sphereIndexCount];

        int vIndex=0, tIndex=0, iIndex=0;

        for (int i=0; i <= outerAngle; i++) {
            for(int j=0; j <= innerAngle; j++) {
                // const1 is the polar angle from 0 to pi over i, and const2 is the azimuth from 0
                // to 2pi over j; y = cos(const1) * radius, so i = 0 is the top pole.
                double const1 = i*3.1415926535897/outerAngle;
                double const2 = j*2*3.1415926535897/innerAngle;

                float sinC1 = (float) Math.sin(const1);
                float sinC2 = (float) Math.sin(const2);
                float cosC1 = (float) Math.cos(const1);
                float cosC2 = (float) Math.cos(const2);

                // u runs from 1 down to 0 around the sphere, and v runs from 0 at the top pole to
                // 1 at the bottom.
                float tx = (1.0f - (float)j / innerAngle);
                float ty = ((float)i / outerAngle);

                sphereVertices[vIndex++] = cosC2*sinC1*radius;
                sphereVertices[vIndex++] = cosC1*radius;
                sphereVertices[vIndex++] = sinC1*sinC2*radius;

                sphereTexCoords[tIndex++] = tx;
                sphereTexCoords[tIndex++] = ty;
            }
        }

        int a, b, c, d;

        for (int i=0; i < outerAngle; i++) {
            for (int j=0; j < innerAngle; j++) {
                // Each cell has corners a, b = a + outerAngle + 1, c = a + 1 and d = b + 1. With
                // 39 and 39, i = 0 and j = 0 give a = 0, b = 40, c = 1, d = 41, and the largest
                // index, at i = j = 38, is 1599.
                a = (outerAngle+1)*j + i;
                b = a + outerAngle + 1;
                c = a + 1;
                d = b + 1;

                // Each cell becomes triangles (b, a, d) and (a, c, d).
                sphereIndices[iIndex++] = (short) b;
                sphereIndices[iIndex++] = (short) a;
                sphereIndices[iIndex++] = (short) d;

                sphereIndices[iIndex++] = (short) a;
                sphereIndices[iIndex++] = (short) c;
                sphereIndices[iIndex++] = (short) d;
            }
        }
    }

    /**
     * Returns 0 if no texture name was made; otherwise it returns the new texture with nearest
     * minification and linear magnification. External textures cannot use mipmap filters.
     */
    static private int createTexture() {
        int[] texture = new int[1];

        GLES20.glGenTextures(1, texture, 0);

        if (texture[0] == 0) {
            MediaUtils.logInfo(
                    "[loadTexture] Could not generate a new OpenGL texture object.");

            return 0;
        } else {
            GLES20.glBindTexture(textureTarget, texture[0]);

            GLES20.glTexParameterf(
                    textureTarget,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_NEAREST);

            GLES20.glTexParameterf(
                    textureTarget,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);

            // Unbind GL_TEXTURE_2D
            GLES20.glBindTexture(
                    GLES20.GL_TEXTURE_2D, 0);

            return texture[0];
        }
    }
}
