/*
 * Tests the compass screen reached through the home grid. Readings are sent to the shadow sensor
 * manager as orientation events whose first value is the azimuth, and the heading text and the
 * dial's animation are read back. Tests that need readings add an orientation sensor before
 * opening the screen, because without one the screen hides the heading and dial and shows a
 * message instead. The screenshot tests set up the permission and external storage through
 * shadows, then check either the saved file, toast and notification, or the dialog shown when
 * storage is refused.
 */
package com.telronia.nuovoutils.compass;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /**
     * The tests rely on this application-level manager being the one the activity registers its
     * listener with, so that its shadow sees that listener.
     */
    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static CompassActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(CompassActivity.class, MainActivityTest.tapTile(main, "Compass")).setup().get();
    }

    static String heading(CompassActivity compass, float degrees) {
        Sensor orientation = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // The event goes to every registered listener. The second and third values are zero, so
        // only the azimuth varies.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[]{degrees, 0, 0}).build());
        return ((TextView) compass.findViewById(R.id.tvHeading)).getText().toString();
    }

    @Test
    public void eachReadingShowsDegreesAndDirectionAndTurnsTheDial() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassActivity compass = openFromHome();
        // A reading of 90 is shown with one decimal place, a degree sign, a space and the
        // direction.
        assertEquals("90.0° E", heading(compass, 90));
        RotateAnimation turn = (RotateAnimation) compass.findViewById(R.id.imageViewCompass).getAnimation();
        // The dial turns through a RotateAnimation that keeps its end angle after it finishes.
        assertTrue(turn.getFillAfter());
    }

    @Test
    public void readingsStopWhilePausedAndComeBackOnResume() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class,
                MainActivityTest.tapTile(main, "Compass")).setup();
        compass.pause();
        // Pausing unregisters the activity as a listener, and resume registers it again, as the
        // next reading shows.
        assertFalse(shadowOf(sensorManager()).hasListener(compass.get()));
        compass.resume();
        assertEquals("90.0° E", heading(compass.get(), 90));
    }

    @Test
    public void directionRangesCoverTheCircle() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassActivity compass = openFromHome();
        // Each label covers 45 degrees centred on its direction, so the boundaries fall at 22.5
        // plus multiples of 45. For example, 22.4 is still N and 22.5 is NE, while 337.4 is NW and
        // 337.5 wraps back to N. The full reading text doubles as the failure message.
        float[] degrees = {0, 22.4f, 22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f, 337.4f, 337.5f};
        String[] directions = {"N", "N", "NE", "E", "SE", "S", "SW", "W", "NW", "NW", "N"};
        for (int i = 0; i < degrees.length; i++) {
            String shown = heading(compass, degrees[i]);
            assertEquals(shown, directions[i], shown.substring(shown.indexOf(' ') + 1));
        }
    }

    @Test
    public void withoutAnOrientationSensorTheMessageShows() {
        CompassActivity compass = openFromHome();
        // No sensor was added in this test, so the screen falls back to the message view.
        assertEquals(View.GONE, compass.findViewById(R.id.tvHeading).getVisibility());
        assertEquals(View.GONE, compass.findViewById(R.id.imageViewCompass).getVisibility());
        assertEquals(View.VISIBLE, compass.findViewById(R.id.textView).getVisibility());
    }

    @Test
    public void screenshotIsSavedToDownloadsWithANotification() {
        // Granting the permission in advance lets the capture run without asking. The Downloads
        // directory is created because listFiles on a missing directory returns null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        CompassActivity compass = openFromHome();
        shadowOf(compass).clickMenuItem(R.id.captureScreenshot);

        File[] saved = downloads.listFiles();
        // Exactly one file is expected, named with a fixed prefix and holding some content.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("NuovoUtils - Compass Screenshot "));
        assertTrue(saved[0].length() > 0);
        assertEquals("Downloaded to location " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) compass.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Compass Screenshot captured", shadowOf(notification).getContentTitle().toString());
        // The notification's tap intent carries the saved file's file URI as its data.
        assertEquals(android.net.Uri.fromFile(saved[0]),
                shadowOf(notification.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void refusedStorageShowsTheDialogWhoseCloseKeepsTheCompass() {
        CompassActivity compass = openFromHome();
        shadowOf(compass).clickMenuItem(R.id.captureScreenshot);
        // Without the permission, the capture asks for write access. The test answers with a
        // denial itself, since no system prompt runs here.
        String[] asked = shadowOf(compass).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        compass.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog; the compass stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(compass.isFinishing());
    }

    @Test
    public void backReturnsToANewHomeScreen() {
        CompassActivity compass = openFromHome();
        compass.onBackPressed();
        // Back finishes the compass and starts a new home screen.
        assertTrue(compass.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
    }
}
