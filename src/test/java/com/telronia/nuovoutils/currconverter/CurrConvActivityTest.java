/*
 * Runs the currency converter against a local rate server that runs as a separate Java process,
 * with the HTTP proxy properties sending the app's requests to it. One server and one table file
 * serve the whole class. Each test starts from a fresh copy of the fixture table, and setRate
 * edits that copy so that the next fetch returns new prices. Loading tasks run synchronously and
 * open idles the main looper, so when open returns the activity has either finished loading or
 * finished itself. The remaining helpers pick currencies through the filterable dialog, type
 * amounts, and read views, preferences and the quote table.
 */
package com.telronia.nuovoutils.currconverter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the converter from the home grid against the rate service's stand-in (stubs/rates), which
 * the proxy settings reach as the phone would reach the service.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrConvActivityTest {

    /**
     * Holds every server process started, including extra ones launched inside a test, so the
     * class teardown can stop them all.
     */
    private static final List<Process> servers = new ArrayList<>();
    /**
     * The table file the main server reads; it is a temporary file so tests can rewrite it freely.
     */
    private static Path table;
    private static int ratesPort;

    /** Starts the stand-in on a free port with the given rate table and returns the port. */
    static int startRateServer(String tablePath) throws Exception {
        // Runs the JDK's own java launcher on the single-file source program. Port 0 lets the
        // system pick a free port, and stderr is merged into the stream read below.
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/rates/RateServer.java", "0", tablePath).redirectErrorStream(true).start();
        servers.add(server);
        // readLine blocks until the server prints its first line, which must end in a colon and
        // the port number. For example, a line ending ":43127" gives 43127.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        return Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Created once per class and deleted in the class teardown after the servers stop.
        table = Files.createTempFile("rates", ".txt");
        ratesPort = startRateServer(table.toString());
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        for (Process server : servers) {
            server.destroy();
        }
        Files.deleteIfExists(table);
    }

    @Before
    public void setUp() throws Exception {
        // Restoring the fixture before each test undoes rate edits made by earlier tests.
        Files.copy(Paths.get("stubs/rates/rates.txt"), table, StandardCopyOption.REPLACE_EXISTING);
        useRateService(ratesPort);
        // The loading task runs at once on the main thread, as its background thread would
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Clearing the proxy after each test also drops any switch a test made to another server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void useRateService(int port) {
        // The platform's URL connection routes plain-HTTP requests through this proxy, so the
        // local server receives them in place of the rate service.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setRate(String code, String rate) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(table)) {
            lines.add(line.startsWith(code + " ") ? code + " " + rate : line);
        }
        Files.write(table, lines);
    }

    static CurrConvActivity open(Intent intent) {
        CurrConvActivity activity = Robolectric.buildActivity(CurrConvActivity.class, intent).setup().get();
        // Setup posts work to the main looper. Idling runs it, and with the executor override the
        // data load completes before this returns.
        idle();
        return activity;
    }

    /** Opens the converter from the home grid. */
    static CurrConvActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return open(MainActivityTest.tapTile(main, "Currency Converter"));
    }

    static SharedPreferences prefs() {
        // Mode 0 is private mode. This is the file where the activity keeps firstTime,
        // lastUpdated, forceRefresh and refreshInterval.
        return RuntimeEnvironment.getApplication().getSharedPreferences("currconv", 0);
    }

    static String text(CurrConvActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(CurrConvActivity activity, String name) {
        // Looks up an id by its name, for views numbered in their ids such as the pocket-guide
        // cells. An unknown name gives id 0, and the lookup that follows then fails.
        return text(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Opens a currency dialog, filters it by name and taps the row with the code. */
    static void pick(CurrConvActivity activity, int spinnerId, String name, String code) throws Exception {
        activity.findViewById(spinnerId).performClick();
        // The dialog's custom view is expected to hold the filter field as its first child and the
        // list as its second.
        LinearLayout layout = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ListView list = (ListView) layout.getChildAt(1);
        ((EditText) layout.getChildAt(0)).setText(name);
        // The filter runs on its own thread and publishes on the main one
        for (int i = 0; i < 200 && !listHolds(list, code); i++) {
            // Polls up to 200 times at 10 ms, about two seconds, idling after each sleep so
            // results published to the main thread are applied.
            Thread.sleep(10);
            idle();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row shown must contain the filter text in its name. A filter that failed to
            // narrow the list therefore fails here, and a code that never appears ends in the
            // AssertionError below.
            assertTrue(((TextView) row.findViewById(R.id.txtCrncyName)).getText().toString().contains(name));
            if (code.equals(((TextView) row.findViewById(R.id.txtCntCode)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(code + " not listed for " + name);
    }

    /** True once the list shows the code and the filter has narrowed it from the full list. */
    private static boolean listHolds(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (code.equals(((TextView) row.findViewById(R.id.txtCntCode)).getText().toString())) {
                // The full list has 164 currencies, so fewer than 10 rows shows the filter has
                // applied. A match in the unfiltered list keeps the poll waiting.
                return list.getAdapter().getCount() < 10;
            }
        }
        return false;
    }

    static void type(CurrConvActivity activity, int id, String amount) {
        EditText field = (EditText) activity.findViewById(id);
        // Focus moves to the field before its text changes, in the same order as a user's typing.
        field.requestFocus();
        field.setText(amount);
    }

    static int quoteRows(String symbol) {
        // Reads through the activity's static database helper. One row per symbol shows that a
        // fetch replaced the stored price instead of adding another row.
        android.database.Cursor cursor = CurrConvActivity.ndbHelper.getReadableDatabase()
                .rawQuery("SELECT price FROM quote WHERE symbol = ?", new String[]{symbol});
        int rows = cursor.getCount();
        cursor.close();
        return rows;
    }

    @Test
    public void firstRunFetchesRatesStoresCurrenciesAndShowsTheConverter() {
        CurrConvActivity activity = openFromHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loaded).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("Currency exchange rates were last updated on " + prefs().getString("lastUpdated", null),
                text(activity, R.id.loadInfoTxt));
        // firstTime is cleared only after a successful load; the failure test below finds it still
        // true.
        assertFalse(prefs().getBoolean("firstTime", true));
        // Every currency of the asset that the stand-in has a rate for, each once
        assertEquals(164, activity.currLabels.size());
        // After the first fetch, each symbol has exactly one quote row.
        assertEquals(1, quoteRows("KRW"));
    }

    @Test
    public void firstRunWithNoNetworkOrAFailingServiceGoesBackHomeWithAToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline, and the saved info restores the connection later
        // in the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CurrConvActivity activity = openFromHome();
        // With no network on first run, the converter finishes and starts home, and home's launch
        // shows the toast.
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("Sorry, we need Internet connection to set up the initial data for Currency Converter",
                ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("firstTime", true));

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // The new server gets a path beneath the temporary table, which is a regular file, so that
        // table can never be read and every fetch fails.
        useRateService(startRateServer(new File(table.toFile(), "missing").getPath()));
        activity = openFromHome();
        assertTrue(activity.isFinishing());
        home = shadowOf(activity).getNextStartedActivity();
        // The failure reaches home as the string extra "true", which is what home turns into the
        // toast.
        assertEquals("true", home.getStringExtra("currConvFirstTimeFailConn"));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("Sorry, we could not contact Yahoo servers at this time, please try again later. ",
                ShadowToast.getTextOfLatestToast());

        // An error page in place of the service's JSON fails the same way
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Service unavailable</body></html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        useRateService(page.getAddress().getPort());
        activity = openFromHome();
        // The server can stop right after open, because the load has already run synchronously by
        // then.
        page.stop(0);
        assertTrue(activity.isFinishing());
        assertEquals("true", shadowOf(activity).getNextStartedActivity().getStringExtra("currConvFirstTimeFailConn"));
    }

    @Test
    public void pickingCurrenciesAndTypingConvertsBothWays() throws Exception {
        CurrConvActivity activity = openFromHome();
        // The amount field stays disabled until both currencies are picked.
        assertFalse(activity.findViewById(R.id.editTextFrmCur).isEnabled());
        pick(activity, R.id.leftcurspinner, "US Dollar", "USD");
        pick(activity, R.id.rightcurspinner, "Euro", "EUR");
        assertEquals("EUR", text(activity, R.id.txtRightSpnrCurCode));
        assertTrue(activity.findViewById(R.id.editTextFrmCur).isEnabled());

        type(activity, R.id.editTextFrmCur, "10");
        // From the assertions, 10 USD giving 8.6 EUR implies 0.86 EUR per USD. Typing 43 into the
        // right field then gives 43 / 0.86 = 50.0 on the left.
        assertEquals("8.6", text(activity, R.id.editTextToCur));
        type(activity, R.id.editTextToCur, "43");
        assertEquals("50.0", text(activity, R.id.editTextFrmCur));
        // Changing a currency converts the amount again
        activity.findViewById(R.id.editTextFrmCur).requestFocus();
        pick(activity, R.id.rightcurspinner, "Pound", "GBP");
        // Switching the right side to GBP converts the 50 held on the left, and 38.0 implies 0.76
        // GBP per USD.
        assertEquals("38.0", text(activity, R.id.editTextToCur));
        // An empty amount converts nothing
        type(activity, R.id.editTextFrmCur, "");
        // Clearing the left field leaves the right one unchanged.
        assertEquals("38.0", text(activity, R.id.editTextToCur));
    }

    @Test
    public void infoDialogAndCopyMenuDescribeThePair() throws Exception {
        CurrConvActivity activity = openFromHome();
        pick(activity, R.id.leftcurspinner, "Euro", "EUR");
        pick(activity, R.id.rightcurspinner, "Japanese", "JPY");
        activity.findViewById(R.id.imgRightSpnrInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Currency Name  : Japanese Yen", ((TextView) info.findViewById(R.id.infoTextCurName)).getText().toString());
        assertEquals("Native Symbol    : ￥", ((TextView) info.findViewById(R.id.infoTextNatSymbol)).getText().toString());

        type(activity, R.id.editTextFrmCur, "10");
        shadowOf(activity).clickMenuItem(R.id.currconvaction_copyClipboard);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text uses the typed amount as written and four decimals for the result. The
        // value implies 114 JPY per USD, since 10 × 114 / 0.86 = 1325.5814.
        assertEquals("10 Euro (EUR) = 1325.5814 Japanese Yen (JPY)",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refreshMenuReplacesStoredPricesWithoutRepeatingCurrencies() throws Exception {
        CurrConvActivity activity = openFromHome();
        setRate("EUR", "0.90");
        // Refresh finishes the activity and starts it again, and the new instance fetches fresh
        // rates.
        shadowOf(activity).clickMenuItem(R.id.currconvaction_refresh);
        assertTrue(activity.isFinishing());
        activity = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(164, activity.currLabels.size());
        // After the second fetch there are still 164 currencies and still one EUR row.
        assertEquals(1, quoteRows("EUR"));
        pick(activity, R.id.leftcurspinner, "US Dollar", "USD");
        pick(activity, R.id.rightcurspinner, "Euro", "EUR");
        type(activity, R.id.editTextFrmCur, "10");
        // The edited table gives 10 × 0.90 = 9.0.
        assertEquals("9.0", text(activity, R.id.editTextToCur));
        // forceRefresh is cleared once the refresh has run.
        assertFalse(prefs().getBoolean("forceRefresh", true));
    }

    @Test
    public void settingsSliderTogglesAndTheIntervalDecidesTheNextFetch() throws Exception {
        CurrConvActivity activity = openFromHome();
        shadowOf(activity).clickMenuItem(R.id.currconvaction_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsslider).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.currconvaction_settings);
        assertEquals(View.GONE, activity.findViewById(R.id.settingsslider).getVisibility());

        ((SeekBar) activity.findViewById(R.id.refreshIntrvlSeekBar)).setProgress(1);
        assertEquals("1 Hr(s)", text(activity, R.id.refreshIntrvlProgressText));
        assertEquals(1, prefs().getInt("refreshInterval", 12));
        setRate("EUR", "0.95");
        // Within the hour the stored rates are kept
        activity = open(new Intent(activity, CurrConvActivity.class));
        // Reopening within the interval keeps the stored 0.86, even though the table now says
        // 0.95.
        assertEquals(0.86f, priceOf(activity, "EUR"), 0.0001f);
        // Two hours later a fetch is due
        String twoHoursAgo = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a")
                .format(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        // The time is written in the pattern the activity displays, using the default locale and
        // set two hours back. With a one-hour interval the next open fetches 0.95, and the load
        // info then shows a new time.
        prefs().edit().putString("lastUpdated", twoHoursAgo).commit();
        activity = open(new Intent(activity, CurrConvActivity.class));
        assertEquals(0.95f, priceOf(activity, "EUR"), 0.0001f);
        assertFalse(text(activity, R.id.loadInfoTxt).contains(twoHoursAgo));
    }

    private static float priceOf(CurrConvActivity activity, String code) {
        // Reads the price held in the activity's currency list, not the database. An absent code
        // fails with the code as the message.
        for (com.telronia.nuovoutils.vo.CurrConvSpinnerData currency : activity.currLabels) {
            if (currency.getCountryCode().equals(code)) {
                return currency.getPrice();
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void pocketGuidesTakeThePairFlipAndReset() throws Exception {
        CurrConvActivity activity = openFromHome();
        activity.findViewById(R.id.pg1FavImg).performClick();
        // With no pair picked, the guide refuses with a toast.
        assertEquals("Please make a currency selection", ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.leftcurspinner, "US Dollar", "USD");
        pick(activity, R.id.rightcurspinner, "Indian", "INR");
        activity.findViewById(R.id.pg1FavImg).performClick();
        assertEquals("Current Conversion set to First Pocket Guide.", ShadowToast.getTextOfLatestToast());
        assertEquals("USD ($)", text(activity, R.id.pghdrFrmCurtxt));
        assertEquals("INR (₹)", text(activity, R.id.pghdrToCurtxt));
        assertEquals("100", text(activity, "pgrw1txt5"));
        // Row 1 holds the amounts and row 2 their conversions: 100 USD at 64.70 INR per USD gives
        // 6,470.00, with grouping and two decimals.
        assertEquals("6,470.00", text(activity, "pgrw2txt5"));
        // A tap on the header flips the direction
        activity.findViewById(R.id.pgtableRowHdr).performClick();
        assertEquals("INR (₹)", text(activity, R.id.pghdrFrmCurtxt));
        // Flipped, 100 INR / 64.70 gives 1.5456 USD, shown to four places.
        assertEquals("1.5456", text(activity, "pgrw2txt5"));

        activity.findViewById(R.id.pg2FavImg).performClick();
        assertEquals("Current Conversion set to Second Pocket Guide.", ShadowToast.getTextOfLatestToast());
        assertEquals("64.70", text(activity, "pg2rw2txt1"));
        activity.findViewById(R.id.pg1FavImg).performClick();
        // Tapping the star of a guide that is already set resets that guide only; the second guide
        // keeps its values.
        assertEquals("First Pocket Guide has been reset", ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(activity, "pgrw2txt5"));
        assertEquals("64.70", text(activity, "pg2rw2txt1"));
    }

    @Test
    public void factsFollowTheNetworkAndItsChangesAndTheLoadInfoBarAndLogoWork() {
        CurrConvActivity activity = openFromHome();
        ViewFlipper facts = (ViewFlipper) activity.findViewById(R.id.dykFactsViewFlipper);
        String[] online = activity.getResources().getStringArray(R.array.dyk_currency);
        // While connected, the flipper holds one page for each string in the online array.
        assertEquals(online.length, facts.getChildCount());
        assertEquals(online[0], ((TextView) facts.getChildAt(0)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = open(new Intent(activity, CurrConvActivity.class));
        String[] offline = activity.getResources().getStringArray(R.array.dyk_nonet_cur);
        facts = (ViewFlipper) activity.findViewById(R.id.dykFactsViewFlipper);
        assertEquals(offline[0], ((TextView) facts.getChildAt(0)).getText().toString());

        // Getting the network back swaps in the online facts
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // After the looper is idled, the broadcast rebuilds the facts in the same flipper object
        // read before.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(online[0], ((TextView) facts.getChildAt(0)).getText().toString());

        activity.findViewById(R.id.loadInfoCloseImg).performClick();
        // Closing the load-info bar hides it, and tapping the logo opens the rate provider's web
        // page.
        assertEquals(View.GONE, activity.findViewById(R.id.loadinfo).getVisibility());
        activity.findViewById(R.id.pwerYahooLogo).performClick();
        assertEquals("https://www.yahoo.com/?ilc=401", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
