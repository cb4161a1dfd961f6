/*
 * Sensor callback that feeds ControlView's static fields. Accelerometer y values set the target
 * that scrollPosition eases toward, and gyroscope x rates are summed into headYaw, which
 * ControlView only checks for zero.
 */
package com.module.videoplayer.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class HeadSensorListener implements SensorEventListener {
    final ControlView controlView;

    HeadSensorListener(ControlView view) {
        this.controlView = view;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            ControlView.previousPitch = ControlView.currentPitch;
            ControlView.currentPitch = event.values[1];

            // A gap of 0.9 between the reading and scrollPosition gives a step of 0.03 per tick.
            controlView.scrollSpeed = (ControlView.currentPitch - ControlView.scrollPosition) / 30.0f;
        } else if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            ControlView.headYaw += event.values[0];
        }
    }

}
