package com.telronia.nuovoutils.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps the one interstitial ad that the screens share and loads the banner ads of the screens.
 */
public class NuovoAdManager {

    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static InterstitialAd mInterstitialAd = null;

    /**
     * Returns null until createAd has run once.
     */
    public static InterstitialAd getAd() {
        return mInterstitialAd;
    }

    /**
     * Creates and loads a new interstitial, which getAd hands out from then on.
     */
    public void createAd(Context context) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd = interstitialAd;
    }

    /**
     * Loads the banner AdView with the given id, found in the activity that the context is.
     */
    public void initializeNLoadAd(int adViewId, Context context) {
        AdView adView = (AdView) ((Activity) context).findViewById(adViewId);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
