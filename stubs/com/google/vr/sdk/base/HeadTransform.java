/*
 * Stand-in for the VR SDK's HeadTransform: the head view matrix of one frame.
 */
package com.google.vr.sdk.base;

public class HeadTransform {
    final float[] headView = new float[16];

    public void getHeadView(float[] matrix, int offset) {
        System.arraycopy(headView, 0, matrix, offset, 16);
    }
}
