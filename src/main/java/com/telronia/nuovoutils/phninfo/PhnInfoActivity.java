/*
 * Collects device, display, network, SIM, cell location and sensor details from Android system
 * services into six titled groups, shows them in an expandable list, and can export the same list
 * to a PDF in the Downloads folder. onResume drives the screen: on Android 6.0 and later it checks
 * phone and location permissions, and only when both flags are true does it fill
 * expandableListDetail through the set...Information methods and bind it to the list. Permission
 * answers arrive in onRequestPermissionsResult, which either shows a dialog that leads to the
 * app's settings or, for storage, starts the export. The export reads rows back from the list's
 * adapter, so it depends on onResume having built the list first.
 */
package com.telronia.nuovoutils.phninfo;

import android.Manifest.permission;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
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
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfWriter;
import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.util.CustomExpandableListAdapter;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.util.NuovoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhnInfoActivity extends AppCompatActivity {
    /**
     * Fetched in onResume before the set...Information methods run; every one of them except
     * setDisplayInformation and setSensorInformation reads it, so they must not be called earlier.
     */
    private TelephonyManager mTelephonyManager = null;
    /**
     * These cell location fields keep their value between resumes: only a matching type from
     * getCellLocation overwrites one, and nothing sets them back to null, so a value from an
     * earlier resume stays in use.
     */
    private GsmCellLocation mGsmCellLocation = null;
    private CdmaCellLocation mCdmaCellLocation = null;
    /**
     * Filled from the default display in onResume; setDisplayInformation reads its pixel sizes and
     * dpi values from here.
     */
    private DisplayMetrics displayMetrics = null;
    /**
     * Both start true, so below Android 6.0, where createPermissions is never called, the list is
     * built without any request; createPermissions sets them from a live check, and
     * onRequestPermissionsResult sets them true only on a grant.
     */
    private boolean telephonyPermissionGranted = true;
    private boolean locationPermissionGranted = true;
    /**
     * Set in onOptionsItemSelected and onRequestPermissionsResult; below Android 6.0 it keeps its
     * initial true, so the export runs directly.
     */
    private boolean externalLocationStoragePermissionGranted = true;
    /**
     * When false, onResume skips the permission check; it goes false after a denial so the request
     * is not repeated on every resume, and back to true when the user picks the settings button.
     */
    private boolean promptPermission = true;
    /**
     * Set by the dialog's Close button; once true, every later onResume leaves the screen through
     * onBackPressed.
     */
    private boolean invokeBackPress = false;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;
    private List<String> expandableListTitle;
    /**
     * Maps each group title to its rows; the keys are the same strings added to
     * expandableListTitle in onResume, and each put replaces that group's previous list, so
     * repeated resumes don't pile up rows.
     */
    private HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();
    private List<String> deviceInfoList = null;
    private List<String> displayInfoList = null;
    private List<String> networkInfoList = null;
    private List<String> simInfoList = null;
    private List<String> locationInfoList = null;
    private List<String> sensorInfoList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Phone Information");
        setContentView(R.layout.activity_phn_info);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.phone_info_toolbarmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        if (item.getItemId() == R.id.downloadPhoneInfo) {
            try {
                // On 6.0 and later the storage flag is refreshed from a live check; when it is
                // missing the request with code 1 runs asynchronously and the export happens in
                // onRequestPermissionsResult instead, so the flag gates the direct call below.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    List<String> permissionsNeeded = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(permission.WRITE_EXTERNAL_STORAGE);
                        externalLocationStoragePermissionGranted = false;
                    } else {
                        externalLocationStoragePermissionGranted = true;
                    }
                    if (!permissionsNeeded.isEmpty()) {
                        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
                    }
                }
                if (externalLocationStoragePermissionGranted) {
                    writePhoneInfoToPDF();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
            }
            // The download item is reported as handled whether or not a file was written.
            val = true;
        } else {
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, before the permission check.
        NuovoAdManager adManager = new NuovoAdManager();
        adManager.initializeNLoadAd(R.id.ccAdview, this);
        // The request is asynchronous: createPermissions only updates the flags and starts the
        // prompt, so on a first visit the block below is skipped and the list is built on a later
        // resume once both permissions are granted.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)) {
            if (promptPermission) {
                createPermissions();
            }
        }
        if (telephonyPermissionGranted && locationPermissionGranted) {
            mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screen width in pixels, used only to place the group indicator.
            int width = displayMetrics.widthPixels;
            // Order matters: the TelephonyManager and DisplayMetrics set above must exist before
            // these run.
            setDeviceInformation();
            setDisplayInformation();
            setNetworkInformation();
            setSIMInformation();
            setLocationInformation();
            setSensorInformation();
            expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
            // Places the expand indicator near the right edge: with a 1080-pixel width at density
            // 3.0, 50 dp and 10 dp become 150 and 30 pixels, giving bounds 930 to 1050.
            expandableListView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
            // The order here sets the group order in the list and in the exported PDF; each title
            // matches the key one of the set...Information methods puts into expandableListDetail.
            expandableListTitle = new ArrayList<String>();
            expandableListTitle.add("DEVICE");
            expandableListTitle.add("DISPLAY");
            expandableListTitle.add("NETWORK");
            expandableListTitle.add("SIM");
            expandableListTitle.add("LOCATION");
            expandableListTitle.add("SENSORS");
            expandableListAdapter = new CustomExpandableListAdapter(this, expandableListTitle, expandableListDetail);
            expandableListView.setAdapter(expandableListAdapter);
            // Opens the DEVICE group by default.
            expandableListView.expandGroup(0);
            expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // The id of an expandable list row is a packed position holding type, group
                    // and child; only child rows are copied, and returning true consumes the long
                    // press on group rows as well.
                    final int itemType = ExpandableListView.getPackedPositionType(id);
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        final int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                        final int childPosition = ExpandableListView.getPackedPositionChild(id);
                        NuovoUtil.copyToClipBoard((String) expandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition), PhnInfoActivity.this);
                    }
                    return true;
                }
            });
        }
        // Checked after the list setup, so a resume that follows the Close button still leaves the
        // screen.
        if (invokeBackPress) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    private void setDeviceInformation() {
        // Build fields are static device values; the IMEI row comes from getDeviceId, which relies
        // on the phone permission checked in onResume.
        deviceInfoList = new ArrayList<String>();
        deviceInfoList.add("Brand : " + android.os.Build.BRAND);
        deviceInfoList.add("Model : " + android.os.Build.MODEL);
        deviceInfoList.add("Manufacturer : " + android.os.Build.MANUFACTURER);
        deviceInfoList.add("Board : " + android.os.Build.BOARD);
        deviceInfoList.add("Hardware : " + android.os.Build.HARDWARE);
        deviceInfoList.add("IMEI Number : " + mTelephonyManager.getDeviceId());
        expandableListDetail.put("DEVICE", deviceInfoList);
    }

    private void setDisplayInformation() {
        // Diagonal size in inches from pixel counts and physical dpi: 1080 x 1920 at 440 dpi on
        // both axes gives 2.45 and 4.36 inches, squares summing to about 25.07, and a diagonal of
        // about 5.007.
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        double wi = (double) width / (double) displayMetrics.xdpi;
        double hi = (double) height / (double) displayMetrics.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);

        displayInfoList = new ArrayList<String>();
        // Multiplying by 10, rounding and dividing by 10.0 keeps one decimal, so 5.007 shows as
        // 5.0.
        displayInfoList.add("Physical Size : " + Math.round(10 * screenInches) / 10.0 + " inches");
        displayInfoList.add("Resolution (Pixel) : " + width + " x " + height + " pixels");
        // xdpi and ydpi are floats, so the casts drop the fraction rather than round it.
        displayInfoList.add("Resolution (dpi) : " + (int) displayMetrics.xdpi + " x " + (int) displayMetrics.ydpi + " dpi");
        displayInfoList.add("Screen Density : " + displayMetrics.densityDpi + " dpi");
        expandableListDetail.put("DISPLAY", displayInfoList);
    }

    private void setNetworkInformation() {
        String strPhoneType = "";
        // Only CDMA, GSM and NONE get a label; any other phone type leaves the empty string, so
        // the row reads "Type : ".
        int phoneType = mTelephonyManager.getPhoneType();
        switch (phoneType) {
            case (TelephonyManager.PHONE_TYPE_CDMA):
                strPhoneType = "CDMA";
                break;
            case (TelephonyManager.PHONE_TYPE_GSM):
                strPhoneType = "GSM";
                break;
            case (TelephonyManager.PHONE_TYPE_NONE):
                strPhoneType = "NONE";
                break;
        }

        networkInfoList = new ArrayList<String>();
        networkInfoList.add("Type : " + strPhoneType);
        // The network operator is the MCC and MNC of the registered network, while the SIM methods
        // below report the SIM provider's, so the two can differ when roaming.
        networkInfoList.add("Operator Id : " + mTelephonyManager.getNetworkOperator());
        networkInfoList.add("Operator Name : " + mTelephonyManager.getNetworkOperatorName());
        boolean isRoaming = mTelephonyManager.isNetworkRoaming();
        if (isRoaming) {
            networkInfoList.add("Roaming : Yes");
        } else {
            networkInfoList.add("Roaming : No");
        }
        networkInfoList.add("Country ISO Code : " + mTelephonyManager.getNetworkCountryIso());
        expandableListDetail.put("NETWORK", networkInfoList);
    }

    private void setSIMInformation() {
        // The serial number read relies on the phone permission like the IMEI row; the other
        // values are the MCC and MNC, name and country of the SIM provider.
        simInfoList = new ArrayList<String>();
        simInfoList.add("Serial Number : " + mTelephonyManager.getSimSerialNumber());
        simInfoList.add("Operator Id : " + mTelephonyManager.getSimOperator());
        simInfoList.add("Operator Name : " + mTelephonyManager.getSimOperatorName());
        simInfoList.add("Country ISO Code : " + mTelephonyManager.getSimCountryIso());
        expandableListDetail.put("SIM", simInfoList);
    }

    private void setLocationInformation() {
        locationInfoList = new ArrayList<String>();
        // getCellLocation can return either subtype or neither; only the field of the matching
        // type is updated.
        CellLocation cellLocation = mTelephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            //GSM
            mGsmCellLocation = (GsmCellLocation) cellLocation;
        } else if (cellLocation instanceof CdmaCellLocation) {
            //CDMA
            mCdmaCellLocation = (CdmaCellLocation) cellLocation;
        }
        if (mGsmCellLocation!=null) {
            locationInfoList.add("Location Area Code (LAC) : " +  mGsmCellLocation.getLac());
            locationInfoList.add("Cell ID (CID) : " + mGsmCellLocation.getCid());
            // Expects the network operator string to be the three-digit MCC followed by the MNC.
            // For example, "310260" gives MCC 310 and MNC 260. parseInt drops leading zeros, so
            // "01" shows as 1.
            // With no network registration the operator is empty and both rows are left out.
            if (mTelephonyManager.getNetworkOperator().length() > 3) {
                locationInfoList.add("Mobile Country Code (MCC) : " + Integer.parseInt(mTelephonyManager.getNetworkOperator().substring(0, 3)));
                locationInfoList.add("Mobile Network Code (MNC : " + Integer.parseInt(mTelephonyManager.getNetworkOperator().substring(3)));
            }
        }
        if (mCdmaCellLocation!=null) {
            // For CDMA the network id is shown under the LAC label, the base station id under CID
            // and, last, the system id under the MNC label.
            locationInfoList.add("Location Area Code (LAC) : " +  mCdmaCellLocation.getNetworkId());
            locationInfoList.add("Cell ID (CID) : " + mCdmaCellLocation.getBaseStationId());
            // A three-character operator is enough here because only the MCC, the first three
            // characters, is taken.
            if (mTelephonyManager.getNetworkOperator().length() >= 3) {
                locationInfoList.add("Mobile Country Code (MCC) : " + Integer.parseInt(mTelephonyManager.getNetworkOperator().substring(0, 3)));
            }
            locationInfoList.add("Mobile Network Code (MNC : " + mCdmaCellLocation.getSystemId());
        }
        expandableListDetail.put("LOCATION", locationInfoList);
    }

    private void setSensorInformation() {
        sensorInfoList = new ArrayList<String>();
        // TYPE_ALL lists every sensor the device reports; each row joins name and vendor on two
        // lines, and a device with no sensors gets an empty group.
        SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> mList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : mList) {
            sensorInfoList.add("Name : " + sensor.getName() + "\nVendor : " + sensor.getVendor());
        }
        expandableListDetail.put("SENSORS", sensorInfoList);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission.READ_PHONE_STATE);
            telephonyPermissionGranted = false;
        } else {
            telephonyPermissionGranted = true;
        }
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission.ACCESS_COARSE_LOCATION);
            locationPermissionGranted = false;
        } else {
            locationPermissionGranted = true;
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 0);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Maps permission name to result so each can be looked up whatever its position in the
        // permissions array.
        StringBuilder messageContent = new StringBuilder();
        HashMap<String, Integer> perms = new HashMap<String, Integer>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        switch (requestCode) {
            case 0:
                // A granted permission sets its flag true; a denied one adds its label to
                // messageContent, comma separated, so denying both gives "Phone,Location".
                if (perms.containsKey(permission.READ_PHONE_STATE)) {
                    if (perms.get(permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        telephonyPermissionGranted = true;
                    } else {
                        if (messageContent.length() != 0) {
                            messageContent.append(",");
                        }
                        messageContent.append("Phone");
                    }
                }
                if (perms.containsKey(permission.ACCESS_COARSE_LOCATION)) {
                    if (perms.get(permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationPermissionGranted = true;
                    } else {
                        if (messageContent.length() != 0) {
                            messageContent.append(",");
                        }
                        messageContent.append("Location");
                    }
                }
                // A denied permission keeps the false flag set in createPermissions;
                // promptPermission goes false so the resume that follows does not ask again, and
                // the dialog may close the screen.
                if (!(telephonyPermissionGranted && locationPermissionGranted)) {
                    promptPermission = false;
                    StringBuilder message = new StringBuilder();
                    message.append("We require ").append(messageContent).append(" permissions to show the Phone Information");
                    showPermissionDailog(message.toString(), true);
                }
                break;
            case 1:
                // Request code 1 comes from the download menu: a grant runs the export that
                // onOptionsItemSelected skipped, and a denial shows the dialog without closing the
                // screen.
                if (perms.containsKey(permission.WRITE_EXTERNAL_STORAGE)) {
                    if (perms.get(permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        externalLocationStoragePermissionGranted = true;
                        try {
                            writePhoneInfoToPDF();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showPermissionDailog("We require External Storage Location permission to download the Phone Information PDF", false);
                    }
                }
        }
    }

    private void showPermissionDailog(String message, boolean doBackPress) {
        // The positive button opens this app's system settings page and turns promptPermission
        // back on, so returning to the screen checks permissions again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Let's do this", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                promptPermission = true;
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
                // doBackPress is true only for the phone and location dialog; the flag also makes
                // later resumes go back.
                if (doBackPress) {
                    invokeBackPress = true;
                    onBackPressed();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle("Permissions Required");
        dialog.setMessage(message);
        dialog.show();
        // Button colors are set after show because the dialog's buttons are only available once it
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#1573b8"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1573b8"));
    }

    /**
     * Needs expandableListView, which onResume sets only when phone and location permissions are
     * granted; without it the download fails. The file name is fixed, so each export overwrites the
     * previous one.
     */
    public void writePhoneInfoToPDF() throws FileNotFoundException, DocumentException {
        // Writes only when external storage is mounted and the list has been built; otherwise it
        // shows the failure toast without throwing.
        if (isExternalStorageWritable() && expandableListView != null) {
            File file =
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), "NuovoUtils - Phone Information.pdf");
            // Opening the stream creates or truncates the file, and a failure here reaches the
            // caller as FileNotFoundException.
            FileOutputStream fileout = new FileOutputStream(file);
            Document document = new Document();
            // Ties the writer to the document and stream; the document must be open before content
            // is added.
            PdfWriter pdfWriter = PdfWriter.getInstance(document, fileout);
            document.open();
            // Only onEndPage does work: each page that ends, including the last one on close, gets
            // the watermark beneath its content and the footer above it.
            pdfWriter.setPageEvent(new PdfPageEvent() {
                @Override
                public void onOpenDocument(PdfWriter writer, Document document) {

                }

                @Override
                public void onStartPage(PdfWriter writer, Document document) {

                }

                @Override
                public void onEndPage(PdfWriter writer, Document document) {
                    setPDFWatermark(writer, "NuovoUtils", new Font(Font.FontFamily.TIMES_ROMAN, 100, Font.NORMAL, BaseColor.LIGHT_GRAY));
                    setPDFFooter(document, writer, "Powered by TelroNia \u00a9", new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD, BaseColor.BLUE));
                }

                @Override
                public void onCloseDocument(PdfWriter writer, Document document) {

                }

                @Override
                public void onParagraph(PdfWriter writer, Document document, float paragraphPosition) {

                }

                @Override
                public void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition) {

                }

                @Override
                public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {

                }

                @Override
                public void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition) {

                }

                @Override
                public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {

                }

                @Override
                public void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition) {

                }

                @Override
                public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {

                }
            });
            // Content is added after the page event is registered, so every page carries the
            // watermark and footer.
            addMetaData(document);
            addContent(document);
            // Closing the document ends the last page, which fires onEndPage for it, and finishes
            // writing the PDF.
            document.close();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The intent handed over with the notification points at the saved file by its file
            // URI with the PDF MIME type.
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            NuovoUtil.pushNotification("Phone Information PDF downloaded", this, intent);
            Toast.makeText(this, "Downloaded to location " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; read-only or absent storage fails the check.
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state));
    }

    private void addMetaData(Document document) {
        document.addTitle("Phone Information");
        document.addSubject("Using NuovoUtils");
        document.addAuthor("NuovoUtils");
        document.addCreator("TelroNia");
    }

    private void addContent(Document document) throws DocumentException {
        // A centered title, then two blank lines before the first group.
        Paragraph paragraph = new Paragraph("Phone Information", new Font(Font.FontFamily.HELVETICA, 24, Font.BOLD));
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph);
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);
        // Rows are read back from the adapter bound to the list rather than from
        // expandableListDetail, so the PDF follows the list's groups and order.
        ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();
        for (int groupIndex = 0; groupIndex < expandableListAdapter.getGroupCount(); groupIndex++) {
            // One single-column table per group: a gray header cell with the group title, then one
            // borderless cell per row.
            PdfPTable table = new PdfPTable(1);
            Phrase phraseHeader = new Phrase((String) expandableListAdapter.getGroup(groupIndex), new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD));
            PdfPCell pdfPCellHeader = new PdfPCell(phraseHeader);
            pdfPCellHeader.setBorder(Rectangle.NO_BORDER);
            pdfPCellHeader.setBackgroundColor(BaseColor.GRAY);
            pdfPCellHeader.setPadding(5);
            table.addCell(pdfPCellHeader);
            for (int childrenIndex = 0; childrenIndex < expandableListAdapter.getChildrenCount(groupIndex); childrenIndex++) {
                Phrase phrase = new Phrase((String) expandableListAdapter.getChild(groupIndex, childrenIndex),
                        new Font(Font.FontFamily.HELVETICA, 12));
                PdfPCell pdfPCell = new PdfPCell(phrase);
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                pdfPCell.setPadding(5);
                table.addCell(pdfPCell);
            }
            Paragraph tableParagraph = new Paragraph();
            tableParagraph.add(table);
            document.add(tableParagraph);
        }
    }

    private void setPDFWatermark(PdfWriter pdfWriter, String content, Font font) {
        // Content drawn under the page sits behind the tables; the text is centered on the point
        // (337, 500) in points and rotated 45 degrees.
        PdfContentByte pdfContentByte = pdfWriter.getDirectContentUnder();
        Phrase watermark = new Phrase(content, font);
        ColumnText.showTextAligned(pdfContentByte, Element.ALIGN_CENTER, watermark, 337, 500, 45);
    }

    private void setPDFFooter(Document document, PdfWriter pdfWriter, String content, Font font) {
        // Content drawn over the page sits above the tables; the text is right aligned 2 points
        // inside the right margin and 20 points below the bottom margin.
        PdfContentByte pdfContentByte = pdfWriter.getDirectContent();
        ColumnText.showTextAligned(pdfContentByte, Element.ALIGN_RIGHT, new Phrase(content, font), (document.right() - 2), (document.bottom() - 20), 0);
    }

    /**
     * Takes a value in dp. Adding 0.5 before the int cast rounds to the nearest pixel,
     * so 50 dp at density 3.0 gives 150.5 and then 150.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
