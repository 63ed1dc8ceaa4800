/*
 * Runs a full-screen SurfaceBalancerView sized to the display and feeds it accelerometer readings.
 * The listener is registered in onResume after the view resumes and unregistered in onPause, so
 * readings arrive only while the screen is in front.
 */
package com.telronia.nuovoutils.surfbalancer;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.telronia.nuovoutils.activity.MainActivity;

/**
 * Shows the SurfaceBalancerView across the screen and hands it the accelerometer's readings while
 * the screen is in front.
 */
public class SurfBalancerActivity extends AppCompatActivity implements SensorEventListener {

    private SurfaceBalancerView surfaceBalancerView;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width and height are the display metrics in pixels, read once at creation.
        surfaceBalancerView = new SurfaceBalancerView(this, displayMetrics.widthPixels, displayMetrics.heightPixels);
        setContentView(surfaceBalancerView);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceBalancerView.resume();
        // SENSOR_DELAY_UI asks for a rate suited to the user interface rather than the fastest
        // one.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The int cast drops the fraction toward zero, so 2.7 on x reaches the view as 2 and -0.4
        // as 0; the z axis, values[2], is not passed on.
        surfaceBalancerView.sensorValue((int) event.values[0], (int) event.values[1]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
