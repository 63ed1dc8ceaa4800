/*
 * Drives the app in Robolectric. It builds MainActivity from the package's launch intent, prints
 * each grid tile's item and draws the window into a PNG. When the system property tile equals a
 * tile's label, it clicks that position and builds the activity from the intent MainActivity
 * started. It then runs the main looper until idle and saves that screen too.
 */
package com.telronia.nuovoutils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.telronia.nuovoutils.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric's phone as the launcher does, prints the home grid's labels and
 * saves the screen as target/screen-home.png. With -Dtile=<label> it then taps that tile and saves
 * the screen it opens as target/screen-tile.png. Not part of the test suite: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the grid is laid out before it is drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("tile " + (i + 1) + ": " + grid.getAdapter().getItem(i));
        }
        save(main, "target/screen-home.png");

        String tile = System.getProperty("tile");
        // With no tile property the loop does not run; the label must equal the tile's text
        // exactly, case included.
        for (int i = 0; tile != null && i < grid.getAdapter().getCount(); i++) {
            if (tile.equals(grid.getAdapter().getItem(i))) {
                // The currency converter's loading task runs at once, as its thread would
                ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
                // A null view still calls the grid's click listener for position i with id i.
                grid.performItemClick(null, i, i);
                // Robolectric only records the started intent, so the new screen is built by hand
                // below.
                Intent opened = shadowOf(main).getNextStartedActivity();
                @SuppressWarnings("unchecked")
                Class<? extends AppCompatActivity> screen =
                        (Class<? extends AppCompatActivity>) Class.forName(opened.getComponent().getClassName());
                AppCompatActivity activity = Robolectric.buildActivity(screen, opened).setup().get();
                // Runs work posted to the main thread before the screen is drawn.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("opened " + screen.getSimpleName() + ": " + activity.getTitle());
                save(activity, "target/screen-tile.png");
            }
        }
    }

    private static void save(AppCompatActivity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode lets drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + path);
    }
}
