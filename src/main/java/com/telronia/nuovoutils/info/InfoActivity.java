/*
 * Shows the installed package's version name on the info layout, leaving that line empty when the
 * package manager cannot find this package, and sends Back to the home screen.
 */
package com.telronia.nuovoutils.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;

/**
 * Shows the application's name, its version and what it offers.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        TextView infoVersion = (TextView) findViewById(R.id.infoVersion);
        try {
            // The version name comes from the installed package looked up by this app's own
            // package name, with no flags asked for.
            infoVersion.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            infoVersion.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
