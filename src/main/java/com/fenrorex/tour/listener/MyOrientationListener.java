/*
 * Wraps the system SensorManager. start registers this object for the orientation sensor at UI
 * rate, and stop unregisters it. onSensorChanged passes value 0, the azimuth, to the single
 * listener when it has moved more than a degree since the last value passed on. Set the listener
 * before start, because events call it without a null check.
 */
package com.fenrorex.tour.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device heading (degrees clockwise from north, 0-360) from the orientation sensor
 * between start and stop; changes under one degree are not reported.
 */
public class MyOrientationListener implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }

    private final SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    /**
     * Last value passed on, starting at 0. Each new reading is compared against it.
     */
    private float lastX;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOnOrientationListener = listener;
    }

    public void start() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        // For example, with a last value of 10.0, a reading of 10.8 is dropped, while 11.5 is
        // reported and becomes the new last value.
        if (Math.abs(x - lastX) > 1.0) {
            lastX = x;
            mOnOrientationListener.onOrientationChanged(x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
