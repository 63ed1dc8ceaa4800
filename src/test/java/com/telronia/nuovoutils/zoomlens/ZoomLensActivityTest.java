/*
 * Runs the zoom lens screen under Robolectric, opened through the home screen's tile. One test
 * grants the camera permission, fakes zoom support on the activity's camera, and drives the
 * preview surface and seek bar by hand. It then checks that pausing releases the camera and that
 * back returns home. The other test leaves the permission out and checks that a refusal shows a
 * toast and finishes the screen.
 */
package com.telronia.nuovoutils.zoomlens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoomLensActivityTest {

    /**
     * This is package-visible so other tests here can reuse it. The activity gets the exact intent
     * that tapping the "Zoom Lens" tile produces.
     */
    static ActivityController<ZoomLensActivity> openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(ZoomLensActivity.class, MainActivityTest.tapTile(main, "Zoom Lens")).setup();
    }

    @Test
    public void previewRunsOnTheCameraAndTheSeekBarZooms() {
        // The grant must come before the screen opens; without it the activity asks for the
        // permission instead, as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ZoomLensActivity> controller = openFromHome();
        ZoomLensActivity activity = controller.get();
        // This reads the private field by its name "camera", so renaming that field breaks this
        // test.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The camera starts with no zoom settings, so these give the seek bar a range of 0 to 30.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        camera.setParameters(parameters);

        // The phone creates the preview's surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.zoomPreview))
                .getFakeSurfaceHolder();
        // No real surface is created, so the test calls each registered callback itself, as the
        // device would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());

        SeekBar zoom = (SeekBar) activity.findViewById(R.id.zoomSeekBar);
        zoom.setProgress(50);
        // The expected values tie the bar to the camera's range: progress 50 gives zoom 15, and
        // the bar's maximum gives max-zoom 30.
        assertEquals(15, camera.getParameters().getZoom());
        zoom.setProgress(zoom.getMax());
        assertEquals(30, camera.getParameters().getZoom());

        // Pausing must release the camera so other apps can use it.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // Back must explicitly start MainActivity, not merely close this screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraPermissionIsAskedAndARefusalLeavesTheScreen() {
        // No permission is granted here, so opening the screen must trigger a request.
        ZoomLensActivity activity = openFromHome().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The test delivers the refusal itself with request code 0.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We require Camera permission to use the Zoom Lens", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
