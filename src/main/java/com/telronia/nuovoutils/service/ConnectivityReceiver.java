/*
 * On each connectivity broadcast, asks ServiceCall whether the device is connected. It passes that
 * one answer to each of the three screens whose static getInstance is not null: the main screen's
 * ads and the two converters' interfaces.
 */
package com.telronia.nuovoutils.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.currconverter.CurrConvActivity;
import com.telronia.nuovoutils.unitconverter.UnitConverterActivity;

/**
 * Hears the phone's connectivity changes and tells the open screens whether it is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Computed once, so all three screens receive the same answer.
        boolean connected = new ServiceCall(context).isConnected();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setAdsInActivity(connected);
        }
        if (CurrConvActivity.getInstance() != null) {
            CurrConvActivity.getInstance().updateUI(connected);
        }
        if (UnitConverterActivity.getInstance() != null) {
            UnitConverterActivity.getInstance().updateUI(connected);
        }
    }
}
