/*
 * Drives the home screen under Robolectric and checks the banner, the ad view, the tile grid, the
 * menu, the back key, connectivity broadcasts and launch extras. Each test builds MainActivity
 * through launch, acts on it, then reads the intent it started, its views, the latest dialog or
 * the latest toast. Opening a tile or the Info entry finishes the home screen, so tests that open
 * several screens launch a fresh home screen for each one. tapTile is public because the other
 * screens' tests use it to reach their activities the way a user would. Those tests therefore
 * depend on the grid labels checked here.
 */
package com.telronia.nuovoutils.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.calculator.NormalCalculatorActivity;
import com.telronia.nuovoutils.compass.CompassActivity;
import com.telronia.nuovoutils.currconverter.CurrConvActivity;
import com.telronia.nuovoutils.info.InfoActivity;
import com.telronia.nuovoutils.phninfo.PhnInfoActivity;
import com.telronia.nuovoutils.surfbalancer.SurfBalancerActivity;
import com.telronia.nuovoutils.unitconverter.UnitConverterActivity;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.zoomlens.ZoomLensActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup drives the activity through create, start and resume, so its views, menu and receivers
     * exist when this returns. setClass makes the given intent explicit and keeps its extras,
     * which is how the toast test passes its flags in.
     */
    static MainActivity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The default intent carries the launcher action and category, so the activity starts as it
     * would from the device's home screen.
     */
    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Taps the grid's tile with the given label and returns the intent it started. */
    public static Intent tapTile(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The adapter's items are the label strings themselves, so matching is by equals.
        // performItemClick with a null view still reaches the grid's item listener, with position
        // and id both set to i. If no label matches, nothing is clicked and the finishing check
        // below fails, which is how a renamed tile shows up.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity removes the intent it returns, so a second call would see the
        // next started activity, not this one.
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeScreenShowsBannerAndSevenTilesThatOpenTheirScreens() {
        MainActivity main = launch();
        // Connected, as Robolectric's phone starts: the ad view shows in place of the banner
        assertEquals(View.GONE, main.findViewById(R.id.hpbanner).getVisibility());
        // The flipper keeps its three banner pages even while it is hidden.
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.hpbanner)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hpAdView).getVisibility());
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(7, grid.getAdapter().getCount());
        // Index 1 is the second tile. Compound drawable index 1 is the top one, so the icon sits
        // above the label.
        TextView tile = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals("Currency Converter", tile.getText().toString());
        assertTrue(tile.getCompoundDrawables()[1] != null);

        String[] labels = {"Calculator", "Currency Converter", "Zoom Lens", "Compass", "Surface Balancer",
                "Unit Converter", "Phone Info"};
        Class<?>[] screens = {NormalCalculatorActivity.class, CurrConvActivity.class, ZoomLensActivity.class,
                CompassActivity.class, SurfBalancerActivity.class, UnitConverterActivity.class, PhnInfoActivity.class};
        // A fresh home screen is launched for every tile because each tap finishes the previous
        // one. Labels and screens are paired by array position.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), tapTile(launch(), labels[i]).getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensInfoFollowUsAndMore() {
        MainActivity main = launch();
        // The assertion requires the Info click to be handled. That entry also finishes the home
        // screen, just as a tile does.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_info));
        assertTrue(main.isFinishing());
        assertEquals(InfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = launch();
        // With no matching package installed, following opens the web page.
        shadowOf(main).clickMenuItem(R.id.action_followus);
        assertEquals("https://www.facebook.com/exampleapps/", shadowOf(main).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the app's package with the shadow package manager makes the same menu entry
        // switch to the app's own link scheme.
        shadowOf(main.getPackageManager()).installPackage(facebook);
        shadowOf(main).clickMenuItem(R.id.action_followus);
        assertEquals("fb://page/0000000000000000", shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(main).clickMenuItem(R.id.action_more);
        assertEquals("https://play.google.com/store/search?q=exampleapps&c=apps",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoScreenShowsVersionAndGoesBackToANewHome() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_info);
        // The intent that home started is used to build a real InfoActivity, so the test follows
        // the same route a user takes.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.infoVersion)).getText().toString());
        // Back from Info finishes Info and starts a new MainActivity instead of simply returning.
        info.onBackPressed();
        assertTrue(info.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheLoadedInterstitialThenGoesBack() {
        // The ad is created on the application before home is launched. getAd is static, so home
        // sees this same loaded ad.
        new NuovoAdManager().createAd(RuntimeEnvironment.getApplication());
        MainActivity main = launch();
        assertTrue(NuovoAdManager.getAd().isLoaded());
        // Back shows the loaded interstitial, which turns isLoaded false, and the home screen
        // still finishes.
        main.onBackPressed();
        assertFalse(NuovoAdManager.getAd().isLoaded());
        assertTrue(main.isFinishing());
    }

    @Test
    public void fifthBackShowsTheRatingDialog() {
        // The back-press count outlives the activity instance. Four presses on one instance raise
        // no dialog, and the fifth press, made on a new instance, raises it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        for (int i = 1; i <= 4; i++) {
            main.onBackPressed();
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is up, that press does not finish the activity.
        assertFalse(main.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Dialog button clicks reach their listeners through a message posted on the main looper,
        // so the looper is idled before the outcome is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button opens the store page for this app's own package name.
        assertEquals("market://details?id=com.telronia.nuovoutils", shadowOf(main).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // "No, thanks" ends the prompting: the next five presses only go back
        main = launch();
        for (int i = 1; i <= 5; i++) {
            main.onBackPressed();
        }
        // The positive button of the latest dialog also lets the activity finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // reset forgets the dialogs recorded so far, so the null check below sees only what the
        // last five presses raised.
        ShadowAlertDialog.reset();
        main = launch();
        for (int i = 1; i <= 5; i++) {
            main.onBackPressed();
        }
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void connectivityBroadcastSwapsBannerAndAdView() {
        MainActivity main = launch();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // Saving the current network info first lets the test restore the connected state later. A
        // null active network reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the activity's receiver only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.hpbanner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.hpAdView).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.hpbanner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hpAdView).getVisibility());
    }

    @Test
    public void currencyConverterExtrasShowTheirToasts() {
        // Each flag is the string "true", not a boolean, and launch sets the target class on this
        // otherwise empty intent.
        launch(new Intent().putExtra("currConvFirstTimeNoNet", "true"));
        assertEquals("Sorry, we need Internet connection to set up the initial data for Currency Converter",
                ShadowToast.getTextOfLatestToast());
        launch(new Intent().putExtra("currConvFirstTimeFailConn", "true"));
        assertEquals("Sorry, we could not contact Yahoo servers at this time, please try again later. ",
                ShadowToast.getTextOfLatestToast());
    }
}
