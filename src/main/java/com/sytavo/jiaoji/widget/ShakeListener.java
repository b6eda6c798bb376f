/*
 * Registers for accelerometer readings at game rate as soon as it is built, and stop() unregisters
 * it. Readings that arrive within 70 ms of the last kept sample are dropped. Each kept sample is
 * compared with the previous one to get a rate of change, and the listener from setOnShakeListener
 * fires when that rate reaches the threshold. The very first sample only seeds the stored x, y and
 * z.
 */
package com.sytavo.jiaoji.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer from construction until stop() and calls the listener when the phone
 * is shaken: a change of acceleration faster than SHAKE_SPEED, at most once per SHAKE_GAP ms.
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    private static final int SHAKE_SPEED = 3000;
    private static final int SAMPLE_GAP = 70;
    private static final int SHAKE_GAP = 1000;

    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastSample;
    private long lastShake;
    private final SensorManager sensorManager;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long gap = now - lastSample;
        // On the first reading lastSample is 0, so the gap is the whole clock value and the
        // reading always passes this check.
        if (gap < SAMPLE_GAP) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // With no earlier sample, dx, dy and dz would be measured from zero. The reading is stored
        // and then skipped so a phone at rest doesn't count as a shake.
        boolean first = lastSample == 0;
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastSample = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }
        // The length of the change vector is divided by the elapsed milliseconds and scaled by
        // 10000. For example, dx=3, dy=4, dz=0 over 100 ms gives 5/100*10000 = 500, well below
        // 3000. At a 100 ms gap the vector must change by 30 to reach the threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / gap * 10000;
        // lastShake starts at 0, so the first qualifying reading is never held back by the
        // one-second gap. No shake is recorded while no listener is set.
        if (speed >= SHAKE_SPEED && now - lastShake > SHAKE_GAP && onShakeListener != null) {
            lastShake = now;
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
