/*
 * Accelerometer listener that calls changeFloatBallVisit once per face-down flip. It uses two
 * thresholds so that a device resting near the limit does not fire repeatedly.
 */
package com.torritor.sy.sdk.core.fun.floatball.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 加速度传感器监听：设备翻转到屏幕朝下时回调一次，翻回来后才会再次回调
 */
public abstract class SensorTurnListener implements SensorEventListener {

    /**
     * z 轴加速度低于它视为屏幕朝下（重力约 9.8）
     */
    private static final float FACE_DOWN_Z = -8f;

    private boolean faceDown = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float z = event.values[2];
        // For example, z of -9.5 fires; a later -5 or -9 does nothing; only a z above 0 re-arms
        // the listener.
        if (z < FACE_DOWN_Z) {
            if (!faceDown) {
                faceDown = true;
                changeFloatBallVisit();
            }
        } else if (z > 0) {
            // 屏幕朝上后才算一次翻转结束
            faceDown = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 设备翻转
     */
    public abstract void changeFloatBallVisit();
}
