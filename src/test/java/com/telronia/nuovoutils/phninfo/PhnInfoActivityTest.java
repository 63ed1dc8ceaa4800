/*
 * Robolectric tests for the phone information screen against a fake phone that setUpPhone builds
 * before every test: GSM telephony values, one cell location and one named accelerometer. Each
 * test opens the screen the way a user would, through the home screen's "Phone Info" tile, either
 * with no permissions (openFromHome) or after granting phone state and coarse location
 * (openGranted). The tests then check the expandable list's groups and rows, copying a row by long
 * press, the refusal dialog, the PDF written to Downloads with its toast and notification, and
 * that back starts a new home screen.
 */
package com.telronia.nuovoutils.phninfo;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhnInfoActivityTest {

    @Before
    public void setUpPhone() {
        // Each value below is set on the shadow of the application's own system service, so the
        // screen opened later reads these values and the list assertions can name them exactly.
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The LOCATION group's MCC row shows the first three digits of this operator code, "310";
        // the NETWORK-free test replaces it with "" to drop that row.
        telephony.setNetworkOperator("310260");
        telephony.setNetworkOperatorName("T-Mobile");
        telephony.setNetworkCountryIso("us");
        telephony.setSimSerialNumber("8901260");
        // LAC 1234 and CID 5678 come back as the first two LOCATION rows.
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1234, 5678);
        telephony.setCellLocation(cell);
        // The sensor is named so the SENSORS group's first row can be matched by its start; its
        // vendor and other lines are left to Robolectric.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Accelerometer");
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    static PhnInfoActivity openFromHome() {
        // The home screen is fully set up first, because tapTile needs a live MainActivity to
        // produce the intent that starts this screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(PhnInfoActivity.class, MainActivityTest.tapTile(main, "Phone Info")).setup().get();
    }

    static PhnInfoActivity openGranted(String... more) {
        // Grants must come before openFromHome: as the refusal tests show, the screen asks for
        // these permissions while it is being set up, so granting afterwards would be too late.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no extra arguments this grants nothing more; the PDF test passes the storage write
        // permission here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(more);
        return openFromHome();
    }

    @Test
    public void grantedShowsTheSixGroupsFilledFromThePhoneAndLongPressCopiesARow() {
        PhnInfoActivity activity = openGranted();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] groups = {"DEVICE", "DISPLAY", "NETWORK", "SIM", "LOCATION", "SENSORS"};
        assertEquals(groups.length, adapter.getGroupCount());
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i], adapter.getGroup(i));
        }
        // The first group, DEVICE, starts expanded.
        assertTrue(list.isGroupExpanded(0));
        // Child 5 of DEVICE carries the device id set in setUpPhone.
        assertEquals("IMEI Number : 356938035643809", adapter.getChild(0, 5));
        // The pixel counts depend on Robolectric's display, so only the row's shape is checked.
        assertTrue(((String) adapter.getChild(1, 1)).matches("Resolution \\(Pixel\\) : \\d+ x \\d+ pixels"));
        assertEquals("Type : GSM", adapter.getChild(2, 0));
        assertEquals("Operator Name : T-Mobile", adapter.getChild(2, 2));
        assertEquals("Serial Number : 8901260", adapter.getChild(3, 0));
        assertEquals("Location Area Code (LAC) : 1234", adapter.getChild(4, 0));
        assertEquals("Mobile Country Code (MCC) : 310", adapter.getChild(4, 2));
        assertTrue(((String) adapter.getChild(5, 0)).startsWith("Name : Accelerometer\nVendor : "));

        // No view is handed in, and group 0 is expanded with at least six rows, so flat position 3
        // would be a DEVICE row; the copied text matching child (2, 2) shows the row is taken from
        // the packed id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3,
                ExpandableListView.getPackedPositionForChild(2, 2));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Operator Name : T-Mobile", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutNetworkRegistrationTheCellIsListedWithoutCountryAndNetworkCodes() {
        // setUpPhone has already run, so this overrides its operator code before the screen builds
        // its list.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperator("");
        PhnInfoActivity activity = openGranted();
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
        // Only LAC and CID remain; the MCC row seen in the granted test is gone, so CID moves to
        // index 1.
        assertEquals(2, adapter.getChildrenCount(4));
        assertEquals("Cell ID (CID) : 5678", adapter.getChild(4, 1));
    }

    @Test
    public void downloadAfterARefusalDismissedBesideTheDialogFails() {
        // Storage is mounted so the download does not fail merely for lack of external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhnInfoActivity activity = openFromHome();
        // The result is answered with exactly the permissions the screen asked for; the two DENIED
        // codes assume it asked for two.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Cancelling, as a tap outside the dialog would, closes it without pressing a button, so
        // the screen stays open (checked below) rather than leaving as the close button does.
        ShadowDialog.getLatestDialog().cancel();
        // Storage write is granted and storage mounted, so the expected "Download failed" follows
        // the earlier refusal of phone access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.downloadPhoneInfo);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusalShowsTheDialogAndCloseLeavesTheScreen() {
        PhnInfoActivity activity = openFromHome();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the dialog's close action.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Work the click posts to the main thread runs only when the looper is idled, so finishing
        // is checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Leaving starts MainActivity explicitly instead of only finishing back onto the old one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadWritesEveryGroupAndRowToAPdfInDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Downloads is created first so the screen's PDF has a folder to land in.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The storage write permission is granted on top of the two phone permissions so the
        // download can proceed.
        PhnInfoActivity activity = openGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.downloadPhoneInfo);

        File pdf = new File(downloads, "NuovoUtils - Phone Information.pdf");
        assertEquals("Downloaded to location " + pdf.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // iText numbers pages from 1, so the loop runs 1 to the page count inclusive and gathers
        // text from every page.
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            assertTrue(text.toString().contains((String) adapter.getGroup(group)));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Sensor rows hold several lines, such as "Name : Accelerometer\nVendor : ...";
                // only the first line of each row is looked for in the PDF text.
                String row = ((String) adapter.getChild(group, child)).split("\n")[0].trim();
                // The row is the failure message, so a missing row is named in the report.
                assertTrue(row, text.toString().contains(row));
            }
        }
        assertTrue(text.toString().contains("NuovoUtils"));
        assertTrue(text.toString().contains("Powered by TelroNia"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Besides the toast, a download raises a notification; the first one posted must carry
        // this title.
        assertEquals("Phone Information PDF downloaded",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void backReturnsToANewHomeScreen() {
        PhnInfoActivity activity = openGranted();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
