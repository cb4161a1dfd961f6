/*
 * Stand-in for the VR SDK's GvrView (the SDK and its renderer are not rebuilt here; no real GL).
 * While resumed it drives the StereoRenderer it is given on the main thread: surface created and
 * changed once, then every frame onNewFrame with the head pose from HeadTracker, onDrawEye for the
 * left and the right eye, and onFinishFrame.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.vr.sdk.base.sensors.HeadTracker;

public class GvrView extends FrameLayout {
    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(javax.microedition.khronos.egl.EGLConfig config);

        void onRendererShutdown();
    }

    static final long FRAME_MS = 16;
    static final float EYE_OFFSET = 0.032f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HeadTracker headTracker;
    private final HeadTransform headTransform = new HeadTransform();
    private final Eye leftEye = new Eye(Eye.Type.LEFT);
    private final Eye rightEye = new Eye(Eye.Type.RIGHT);
    private final Viewport viewport = new Viewport();
    private StereoRenderer renderer;
    private boolean surfaceCreated = false;
    private boolean running = false;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running || renderer == null)
                return;
            if (!surfaceCreated) {
                surfaceCreated = true;
                // With no laid-out size the surface is reported as 1920 by 1080, whereas the VR
                // SDK passes the real surface size.
                int width = getWidth() > 0 ? getWidth() : 1920;
                int height = getHeight() > 0 ? getHeight() : 1080;
                leftEye.aspect = rightEye.aspect = width / 2f / height;
                renderer.onSurfaceCreated(null);
                renderer.onSurfaceChanged(width, height);
            }
            headTracker.getLastHeadView(headTransform.headView, 0);
            Matrix.translateM(leftEye.eyeView, 0, headTransform.headView, 0, EYE_OFFSET, 0, 0);
            Matrix.translateM(rightEye.eyeView, 0, headTransform.headView, 0, -EYE_OFFSET, 0, 0);
            renderer.onNewFrame(headTransform);
            renderer.onDrawEye(leftEye);
            renderer.onDrawEye(rightEye);
            renderer.onFinishFrame(viewport);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public GvrView(Context context) {
        this(context, null);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headTracker = HeadTracker.createFromContext(context);
    }

    /**
     * The colour, depth and stencil sizes are ignored in this stub, whereas the VR SDK uses them
     * to choose the GL surface's EGL configuration.
     */
    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    /**
     * Always returns false in this stub, as if async reprojection could not be enabled, whereas
     * the VR SDK returns whether it was enabled.
     */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    public void recenterHeadTracker() {
        headTracker.resetTracker();
    }

    public void onResume() {
        if (running)
            return;
        running = true;
        headTracker.startTracking();
        handler.post(frame);
    }

    public void onPause() {
        running = false;
        handler.removeCallbacks(frame);
        headTracker.stopTracking();
    }

    public void shutdown() {
        onPause();
        if (renderer != null && surfaceCreated)
            renderer.onRendererShutdown();
        surfaceCreated = false;
    }
}
