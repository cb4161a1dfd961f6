/*
 * Stand-in for the VR SDK's Viewport: only passed to onFinishFrame.
 */
package com.google.vr.sdk.base;

public class Viewport {
}
