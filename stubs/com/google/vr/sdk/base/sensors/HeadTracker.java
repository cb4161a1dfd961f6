/*
 * Stand-in for the VR SDK's head tracker (the SDK is not served): the head pose comes from the
 * device's rotation-vector sensor through SensorManager. Until an event arrives, the head looks
 * straight ahead (identity). Recentering makes the current pose the new straight ahead.
 */
package com.google.vr.sdk.base.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class HeadTracker implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] sensorView = new float[16];
    private final float[] center = new float[16];

    HeadTracker(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        Matrix.setIdentityM(sensorView, 0);
        Matrix.setIdentityM(center, 0);
    }

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    public void startTracking() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stopTracking() {
        sensorManager.unregisterListener(this);
    }

    public synchronized void resetTracker() {
        Matrix.transposeM(center, 0, sensorView, 0);
    }

    public synchronized void getLastHeadView(float[] headView, int offset) {
        Matrix.multiplyMM(headView, offset, sensorView, 0, center, 0);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(sensorView, event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
