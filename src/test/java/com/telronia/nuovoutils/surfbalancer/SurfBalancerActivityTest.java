/*
 * Robolectric test of the surface balancer screen, which moves bubble images on a drawn dial as
 * the accelerometer tilts. A RecordingHolder replaces the view's surface holder through reflection
 * so that every drawBitmap call of each frame is captured as a position instead of being drawn.
 * The test opens the screen from the home tile, waits for the first frame, sends five
 * accelerometer readings and compares bubble positions against the first reading, then checks that
 * pausing unregisters the listener and that back starts the home screen.
 */
package com.telronia.nuovoutils.surfbalancer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.ViewGroup;

import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurfBalancerActivityTest {

    /** The surface a phone gives the view, whose frames record where each image is drawn. */
    static class RecordingHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * A real Surface over a texture is returned so code that asks the holder for its surface
         * gets a non-null one.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));
        final List<float[]> drawn = new ArrayList<>();

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            // Each lock yields a fresh canvas whose only override records the left and top of
            // every image drawn, ignoring the bitmap itself.
            return new Canvas() {
                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    drawn.add(new float[]{left, top});
                }
            };
        }

        /** The position of the image drawn n-th in the last frame. */
        float[] last(int n) {
            // A frame draws seven images, so the last frame starts seven entries from the end;
            // after 14 draws, last(4) reads entry 11. At least seven images must have been drawn.
            return drawn.get(drawn.size() - 7 + n);
        }
    }

    @Test
    public void tiltingMovesTheBubblesAgainstTheTiltUpToNine() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the screen is created so the screen has a sensor to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SurfBalancerActivity> controller = Robolectric.buildActivity(SurfBalancerActivity.class,
                MainActivityTest.tapTile(main, "Surface Balancer")).create();
        SurfaceBalancerView view = (SurfaceBalancerView)
                ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        RecordingHolder holder = new RecordingHolder();
        // Swapped in before start and resume, so the drawing thread uses the recording holder from
        // its first frame.
        ReflectionHelpers.setField(view, "surfaceHolder", holder);
        controller.start().resume();
        // Joining waits for the view's thread to end; seven entries afterwards means it drew
        // exactly one frame.
        view.thread.join();
        assertEquals(7, holder.drawn.size());

        float[][] readings = {{0, 0}, {3.7f, 0}, {9, 0}, {12, 0}, {-12, 0}};
        float[][] roundBubble = new float[readings.length][];
        float[][] halfBubble = new float[readings.length][];
        for (int i = 0; i < readings.length; i++) {
            // Each reading is sent as x, y and z with z at 9.8; the next lines read the last frame
            // at once, so a sensor event produces a new frame before this call returns.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{readings[i][0], readings[i][1], 9.8f}).build());
            // Images 4 and 5 of each frame are the round and half bubbles.
            roundBubble[i] = holder.last(4);
            halfBubble[i] = holder.last(5);
        }
        // A 180 px dial gives steps of 6 px: 3 steps for (3, 0), at most 9 either way
        assertEquals(-18, roundBubble[1][0] - roundBubble[0][0], 0);
        assertEquals(-18, halfBubble[1][0] - halfBubble[0][0], 0);
        // The y reading stays 0, so the bubble's vertical position does not change.
        assertEquals(roundBubble[0][1], roundBubble[1][1], 0);
        assertEquals(-54, roundBubble[2][0] - roundBubble[0][0], 0);
        // Readings 9 and 12 land at the same place: -54 is nine steps, the limit.
        assertEquals(roundBubble[2][0], roundBubble[3][0], 0);
        assertEquals(54, roundBubble[4][0] - roundBubble[0][0], 0);

        controller.pause();
        // Pausing removes every sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        controller.get().onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
