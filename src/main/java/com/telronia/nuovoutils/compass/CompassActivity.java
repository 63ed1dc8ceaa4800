/*
 * Shows a compass that turns a dial image against the heading from the device orientation sensor
 * and prints the heading with an eight-point direction. When the device has no such sensor, it
 * hides the compass views instead. Readings arrive in onSensorChanged while the listener is
 * registered, which is between onResume and onPause. A toolbar item saves a PNG snapshot of the
 * root layout to the public Downloads folder. On Android M and later it first checks the storage
 * permission, and the capture runs either straight from the menu handler or from
 * onRequestPermissionsResult once the grant arrives; a denial opens a dialog that can lead to the
 * app's settings page.
 */
package com.telronia.nuovoutils.compass;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.util.NuovoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    private TextView tvHeading, textView;
    private ImageView image, compassName, needleImage;

    // record the compass picture angle turned
    private float currentDegree = 0f;
    // device sensor manager
    private SensorManager sensorManager;
    /**
     * Stays null when the device has no orientation sensor; onResume checks it before registering.
     */
    private Sensor sensor = null;
    private char degreeSymbol = '\u00B0';

    private RelativeLayout relativeLayout;

    /**
     * Starts true, so below Android M, where nothing rewrites this field, a capture runs at once;
     * on M and later, onOptionsItemSelected and onRequestPermissionsResult set it from the current
     * grant.
     */
    private boolean externalLocationStoragePermissionGranted = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Compass");
        setContentView(R.layout.activity_compass);

        relativeLayout = (RelativeLayout)findViewById(R.id.activity_compass);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        image = (ImageView) findViewById(R.id.imageViewCompass);
        compassName = (ImageView) findViewById(R.id.compassName);
        needleImage = (ImageView) findViewById(R.id.colored_bar);
// our sensor is the orientation sensor; without it the compass views are hidden


        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if(sensor == null) {
            textView = (TextView) findViewById(R.id.textView);
            textView.setVisibility(View.VISIBLE);
            tvHeading.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            needleImage.setVisibility(View.GONE);
            compassName.setVisibility(View.GONE);
        } else {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_toolbarmenu, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        NuovoAdManager nvAds = new NuovoAdManager();
        nvAds.initializeNLoadAd(R.id.ccAdview, this);
        // Readings stop in onPause and start again here
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // Stops readings while the activity is not in front; this call also runs when sensor is
        // null.
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);
        String dir = "N";  // 360 = 0 = North
        // Each range is a 45-degree sector centred on its point, and a reading that no later range
        // matches, which covers 337.5 up to 360 and anything below 22.5, keeps the default "N".
        // For 100 only the East range holds, and the later standalone ifs for SE and W leave it
        // unchanged.
        if(degree >= 337.5 && degree < 22.5){dir = "N";} // NORTH (off by 22.5 -NNE and + NNW)
        else if( degree >= 22.5 && degree< 67.5){dir = "NE";} //NorthEast
        else if( degree >= 67.5 && degree < 112.5){dir = "E";} // East
        if( degree >= 112.5 && degree < 157.5){dir = "SE";} //SouthEast
        else if( degree >= 157.5 && degree < 202.5 ){dir = "S";}// SOUTH
        else if( degree >= 202.5 && degree <247.5){dir ="SW";} //SouthWest
        if( degree >= 247.5 && degree <292.5){dir ="W";} //West
        else if( degree >= 292.5 && degree <337.5){dir ="NW";} //NorthWest

        tvHeading.setText(Float.toString(degree) + degreeSymbol+" " + dir);

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        image.startAnimation(ra);
        // Keeps where this animation ends so the next one starts from the dial's current angle;
        // without it each update would swing the dial back from 0. A heading of 90 turns the dial
        // to -90, moving its north mark to the left, toward real north.
        currentDegree = -degree;

    }

    @Override
    public void onBackPressed() {
        // Ends this screen and opens MainActivity as a new activity before the default back
        // handling runs.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        if (item.getItemId() == R.id.captureScreenshot) {

            // Runtime permission checks exist only from Android M. The request below uses code 0,
            // which onRequestPermissionsResult matches, and while a grant is pending the flag is
            // false, so no capture happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionList = new ArrayList<>();

                int externalLocationStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


                if (externalLocationStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    externalLocationStoragePermissionGranted = false;
                } else {
                    externalLocationStoragePermissionGranted = true;
                }

                if (!permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 0);
                }
            }
            if(externalLocationStoragePermissionGranted)
                captureScreenshot();

            // The item counts as handled whether or not a capture ran.
            retVal = true;
        }

        else {
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;

    }

    /**
     * Takes a snapshot of the root layout through its drawing cache and writes it as a
     * full-quality PNG into the public Downloads folder. On success it passes a view intent for
     * the image to NuovoUtil.pushNotification and shows a toast with the path.
     */
    private void captureScreenshot() {
        relativeLayout.setDrawingCacheEnabled(true);
        relativeLayout.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
        relativeLayout.setDrawingCacheEnabled(false);

        // When storage is not mounted the method returns with no file, toast or notification.
        if(isExternalStorageWritable()) {
            // The name carries a timestamp to the second, so two captures within the same second
            // write to the same file.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "NuovoUtils - Compass Screenshot "+new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date()) + ".png");

            try (FileOutputStream fileout = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileout);
                fileout.flush();

            } catch (IOException e) {
                e.printStackTrace();
                // After a failed write, no notification or path toast follows.
                Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "image/png");

            NuovoUtil.pushNotification("Compass Screenshot captured", this, intent);

            Toast.makeText(this, "Downloaded to location "+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }

    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted read-write state counts; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //Map to store the permissions set
        Map<String, Integer> perms = new HashMap<>();

        // Pairs each requested permission with its result by index. If the arrays are empty, the
        // map stays empty and nothing below runs.
        for(int i=0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        switch (requestCode) {
            // Code 0 is the storage request from onOptionsItemSelected. A grant runs the capture
            // that the menu tap held back, and a denial shows the settings dialog without going
            // back.
            case 0:

                //Check for external storage permission request:
                if(perms.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if(perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                        externalLocationStoragePermissionGranted = true;
                        captureScreenshot();
                    }
                    else { //Show dialog on perms denied
                        showPermissionDailog("We require External Storage Location permission to save the screenshot", false);
                    }
                }
        }
    }

    /**
     * The positive button opens this app's details page in system settings, where the permission
     * can be switched on. The negative button only closes the dialog, unless doBackPress is true,
     * in which case it also runs onBackPressed.
     */
    private void showPermissionDailog(String message, final boolean doBackPress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Let's do this", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(doBackPress)
                    onBackPressed();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.setTitle("Permissions Required");
        dialog.setMessage(message);
        dialog.show();
        // getButton returns the buttons only once the dialog is shown, so the colours are set
        // after show().
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1573b8"));
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1573b8"));
    }




}
