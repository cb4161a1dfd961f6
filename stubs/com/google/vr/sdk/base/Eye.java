/*
 * Stand-in for the VR SDK's Eye: its type, its view (the head view moved by half the eye
 * distance) and a 90 degree perspective of the view's aspect.
 */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;
    final float[] eyeView = new float[16];
    float aspect = 1f;

    Eye(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, 90f, aspect, zNear, zFar);
        return perspective;
    }
}
