/*
 * Serves as the home screen: a grid of feature tiles whose labels come from a string array, a
 * rotating image banner that gives way to a banner ad when a connection is present, and an
 * action-bar menu of outside links. Tapping a tile finishes this activity and starts the matching
 * tool. Back presses are counted in the "rateApplication" preferences, and every fifth one shows a
 * rating dialog. Otherwise, or once the user has declined for good, an interstitial ad is shown if
 * loaded and then the default back action runs. The live instance is kept in a static field and
 * exposed through getInstance.
 */
package com.telronia.nuovoutils.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.calculator.NormalCalculatorActivity;
import com.telronia.nuovoutils.compass.CompassActivity;
import com.telronia.nuovoutils.currconverter.CurrConvActivity;
import com.telronia.nuovoutils.info.InfoActivity;
import com.telronia.nuovoutils.phninfo.PhnInfoActivity;
import com.telronia.nuovoutils.service.ServiceCall;
import com.telronia.nuovoutils.surfbalancer.SurfBalancerActivity;
import com.telronia.nuovoutils.unitconverter.UnitConverterActivity;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.util.NuovoUtil;
import com.telronia.nuovoutils.zoomlens.ZoomLensActivity;

/**
 * This class is the main landing grid for the application
 */
public class MainActivity extends AppCompatActivity {

    final Context mContext = this;
    GridView grid;
    ViewFlipper hpbanner;
    /**
     * Tile labels, empty until onCreate fills them from R.array.app_features; the click handler
     * matches these exact strings, so renaming an array entry without updating the switch leaves
     * that tile doing nothing.
     */
    String[] appFeatures = {};
    // Interstitial Ad
    InterstitialAd mInterstitialAd;

    // rate this app preferences
    // number of back presses until the user is prompted to rate the app
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * Both stay null until onResume; app_launched reads them without a check, relying on a back
     * press arriving only after the activity has resumed.
     */
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    private static MainActivity mainActRunningInstance;

    /**
     * Returns the instance registered in onCreate, or null once it has been destroyed or a tile
     * handler has cleared it before switching screens.
     */
    public static MainActivity getInstance() {
        return mainActRunningInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resources are readable here because the activity's context is already attached, so
        // loading the labels before super.onCreate works.
        appFeatures = getResources().getStringArray(R.array.app_features);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActRunningInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so destroying an older
        // instance cannot wipe out a newer one that registered itself since.
        if (mainActRunningInstance == this) {
            mainActRunningInstance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initialize the shared preference
        sharedPreferences = getSharedPreferences("rateApplication", 0);
        // Preferences and views are read again on every resume, and the grid adapter and click
        // listener below are rebuilt each time as well.
        editor = sharedPreferences.edit();

        initializeViews();
        NuovoUtil.populateHPImages(R.array.hp_bannerImg, hpbanner, this);

        // Initialize the ad
        mInterstitialAd = NuovoAdManager.getAd();
        // When no interstitial is cached yet, a new manager is asked to create one;
        // mInterstitialAd stays null for this pass, so a back press before the next resume skips
        // the ad.
        if (mInterstitialAd == null) {
            NuovoAdManager nvAdManager = new NuovoAdManager();
            nvAdManager.createAd(this);
        }
        ServiceCall scall = new ServiceCall(this);
        // Only the connected case is handled here; when offline nothing is called, so the banner
        // and ad view keep the visibility the layout gives them.
        if (scall.isConnected()) {
            setAdsInActivity(true);
        }

        Intent mainActvtyIntnt = getIntent();
        // Flags passed when the Currency Converter could not set up its initial data
        String currConvNetFlag = mainActvtyIntnt.getStringExtra("currConvFirstTimeNoNet");
        String currConvFirstTimeFailFlag = mainActvtyIntnt.getStringExtra("currConvFirstTimeFailConn");
        // The no-network flag wins over the failed-connection flag when both are "true"; values
        // are compared ignoring case, and a missing extra is null and therefore skipped.
        if (currConvNetFlag != null && currConvNetFlag.equalsIgnoreCase("true")) {
            NuovoUtil.showToastMessage("Sorry, we need Internet connection to set up the initial data for Currency Converter",
                    mContext, "Bottom", "Long");
        } else if (currConvFirstTimeFailFlag != null && currConvFirstTimeFailFlag.equalsIgnoreCase("true")) {
            NuovoUtil.showToastMessage("Sorry, we could not contact Yahoo servers at this time, please try again later. ",
                    mContext, "Bottom", "Long");
        }

        grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(new ImageAdapter(this));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes appFeatures, which assumes the adapter shows tiles
                // in the array's order; a label with no matching case falls through and nothing
                // happens.
                switch (appFeatures[position]) {
                    case "Calculator":
                        mainActRunningInstance = null;
                        // Finishing before starting the tool takes the home grid off the back
                        // stack, so backing out of the tool does not return here.
                        MainActivity.this.finish();
                        Intent i = new Intent(mContext,
                                NormalCalculatorActivity.class);
                        startActivity(i);

                        break;
                    case "Currency Converter":
                        mainActRunningInstance = null;
                        MainActivity.this.finish();
                        Intent currConvActivity = new Intent(mContext,
                                CurrConvActivity.class);
                        startActivity(currConvActivity);

                        break;
                    case "Zoom Lens":
                        MainActivity.this.finish();
                        final Intent zoomLensActivityintent = new Intent(mContext,
                                ZoomLensActivity.class);
                        startActivity(zoomLensActivityintent);

                        break;
                    case "Compass":
                        mainActRunningInstance = null;
                        MainActivity.this.finish();
                        Intent compassIntent = new Intent(mContext,
                                CompassActivity.class);
                        startActivity(compassIntent);

                        break;
                    case "Surface Balancer":
                        mainActRunningInstance = null;
                        MainActivity.this.finish();
                        Intent surfaceBalancerIntent = new Intent(mContext,
                                SurfBalancerActivity.class);
                        startActivity(surfaceBalancerIntent);
                        break;
                    case "Unit Converter":
                        mainActRunningInstance = null;
                        MainActivity.this.finish();
                        Intent unitConverterIntent = new Intent(mContext,
                                UnitConverterActivity.class);
                        startActivity(unitConverterIntent);

                        break;
                    case "Phone Info":
                        mainActRunningInstance = null;
                        MainActivity.this.finish();
                        Intent phoneInfoIntent = new Intent(mContext,
                                PhnInfoActivity.class);
                        startActivity(phoneInfoIntent);

                        break;
                }
            }
        });
    }

    /**
     * Requires hpbanner to be set already, as initializeViews does in onResume before this is
     * called. With true the image banner is hidden and the AdView is shown and loaded; with false
     * the banner is shown and the ad view is hidden without loading anything.
     */
    public void setAdsInActivity(boolean connStatus) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Retrieve the AdView and load it using an ad request
        final AdView mAdView = (AdView) findViewById(R.id.hpAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        if (connStatus) {
            hpbanner.setVisibility(View.GONE);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(adRequest);
        } else {
            hpbanner.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.GONE);
        }
    }

    private void initializeViews() {
        hpbanner = (ViewFlipper) findViewById(R.id.hpbanner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainactivity_toolbarmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean actItemClicked;
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_info:
                finish();
                Intent i = new Intent(MainActivity.this, InfoActivity.class);
                startActivity(i);
                actItemClicked = true;
                break;
            case R.id.action_followus:
                Intent viewIntent;
                try {
                    // getPackageInfo throws when the named app package is not installed, so the
                    // catch falls back to opening the page's web address instead.
                    MainActivity.this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    viewIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000"));
                } catch (Exception e) {
                    viewIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapps/"));
                }
                startActivity(viewIntent);
                actItemClicked = true;
                break;
            case R.id.action_more:
                viewIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampleapps&c=apps"));
                startActivity(viewIntent);
                actItemClicked = true;
                break;
            default:
                // Items not handled above go to the superclass, whose result becomes the return
                // value.
                actItemClicked = super.onOptionsItemSelected(item);
        }
        return actItemClicked;
    }

    @Override
    public void onBackPressed() {
        // The default back action is not run here; it only happens inside showInterstitialAd, so
        // while the rating dialog is open the activity stays until a dialog button calls it.
        app_launched();
    }

    // Display the Ad Interstitial, then perform the default back action
    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        // show() does not wait for the ad to close, so the default back action runs straight away
        // whether or not an ad was shown.
        super.onBackPressed();
    }

    // Rate this app
    private void app_launched() {
        // skip the rating prompt if the user has already picked "No, thanks"
        if (sharedPreferences.getBoolean("dontshowagain", false)) {
            showInterstitialAd();
        } else {


            // Counter trace: presses one to four store 1 to 4 and take the interstitial path; the
            // fifth stores 5, meets the threshold, is reset to 0 and shows the dialog, so the
            // prompt repeats on every fifth back press.
            long launch_count = sharedPreferences.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);
            editor.commit();

            // Prompt once the counter reaches LAUNCHES_UNTIL_PROMPT
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // Reset the counter so that the user is asked again later
                editor.putLong("launch_count", 0);
                editor.commit();

                // The back action is left to the dialog buttons; dismissing the dialog any other
                // way leaves the activity open.
                showRateDialog();
            } else {
                showInterstitialAd();
            }
        }


    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive slot carries the decline label: it records dontshowagain so app_launched
        // skips the counter from then on, and then carries on with the back action.
        builder.setPositiveButton("No, thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                showInterstitialAd();
            }
        });

        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                showInterstitialAd();
            }
        });


        // Opening the market URI for this package does not call showInterstitialAd, so this button
        // does not finish the activity.
        builder.setNeutralButton("Rate 5 Star", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // this "market" makes it open the play store, so you can rate
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + "com.telronia.nuovoutils")));
            }
        });

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // set alert dialog title and message
        alertDialog.setTitle("Rate NuovoUtils");
        alertDialog.setMessage(
                "If you enjoy using NuovoUtils, please take a moment to rate it. Thanks for your support!");


        // show alert dialog
        alertDialog.show();

        // Dialog buttons are only available after show(); fetching them earlier returns null and
        // setTextColor would throw.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.parseColor("#1573b8"));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#1573b8"));
        Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setTextColor(Color.parseColor("#1573b8"));

    }


}
