/*
 * Runs a currency converter screen. On every resume, a background task uses saved preferences to
 * decide whether to fetch fresh USD-based exchange rates. It stores the rates in the local
 * database through the loaders, then rebuilds the layout with two currency pickers, two linked
 * amount fields and two "pocket guide" tables. The "currconv" preferences carry state across loads
 * and restarts: the first-time flag, the last update stamp, the refresh interval in hours, a
 * force-refresh flag, and each pocket guide's on/off flag and currency pair. Order matters:
 * onResume sets pref and editor, doInBackground sets the flags that initializeCurrConvView turns
 * into a status message, and loadSpinnerData fills currLabels before the pocket guides and
 * converters read it.
 */
package com.telronia.nuovoutils.currconverter;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.dao.CurrSymbolLoader;
import com.telronia.nuovoutils.dao.NuovoDBHelper;
import com.telronia.nuovoutils.dao.QuoteLoader;
import com.telronia.nuovoutils.service.ServiceCall;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.util.NuovoUtil;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;
import com.telronia.nuovoutils.vo.CurrencyCodeVo;
import com.telronia.nuovoutils.vo.QuoteVo;
import com.telronia.nuovoutils.vo.ResourceVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurrConvActivity extends AppCompatActivity {

    ScrollView ccScrollView;
    RelativeLayout settingsSlider;
    Animation expandAnim;
    Animation collapseAnim;
    /**
     * Holds the picker dialog shown last by either currency selector. assignValues dismisses it,
     * so a picker must have been shown before assignValues runs.
     */
    private AlertDialog myalertDialog = null;
    /**
     * Opened in onResume from the "currconv" preferences. Every method here that reads or writes
     * settings relies on onResume having run first.
     */
    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;
    private TableLayout tlpcktguide1 = null;
    private TableLayout tlpcktguide2 = null;
    /**
     * Static database handle and helper, shared by all instances. Each load closes the old helper
     * in doInBackground and opens a new one, and loadSpinnerData reads the currency list through
     * it.
     */
    public static SQLiteDatabase db = null;
    public static NuovoDBHelper ndbHelper = null;
    /**
     * Adapter of the most recently opened picker dialog. filterTextWatcher filters whichever
     * adapter this field points to when the user types.
     */
    CurrConvListAdapter dataAdapter1 = null;
    /**
     * Currency list read from the database in loadSpinnerData. The conversions, the flag and
     * symbol lookups, and the info dialog all search it.
     */
    ArrayList<CurrConvSpinnerData> currLabels = null;
    LinearLayout leftCurSpnr;
    LinearLayout rightCurSpnr;
    RelativeLayout curInfoContainer;
    ImageView imgLeftSpnrInfo;
    ImageView imgRightSpnrInfo;
    Context mContext = this;
    /**
     * Code, name and flag name of the left (from) and right (to) selections. Each stays null until
     * assignValues sets it, and both codes must be set before the amount fields are enabled.
     */
    String frmCurSelected = null;
    String toCurSelected = null;
    String frmCurSelName = null;
    String toCurSelName = null;
    String frmCurFlag = null;
    String toCurFlag = null;
    /**
     * Currency pair of the pocket guide drawn last. Both guides share it, so it reflects whichever
     * guide was populated or tapped most recently.
     */
    String pgFrmSel = null;
    String pgToSel = null;
    EditText txtFrmCur = null;
    EditText txtToCur = null;
    TextView pgHeaderFrmCurTxt = null;
    ImageView pgHeaderFrmCurFlag = null;
    TextView pgHeaderToCurTxt = null;
    ImageView pgHeaderToCurFlag = null;
    TableRow pgtableRowHdr = null;
    ImageView pg1FavImg;
    ImageView pg2FavImg;
    /**
     * Refresh threshold: refreshFreqValue multiplied by 60, compared with diffMins in
     * doInBackground.
     */
    Long refreshInterval;
    /**
     * Set when the stored rates are older than the threshold. It is cleared only by a connected
     * refresh attempt on a later load, and initializeCurrConvView reads it to choose the status
     * text.
     */
    boolean refreshActivity = false;
    boolean isFirstTime;
    /**
     * Copied from the forceRefresh preference that the refresh menu action sets, and written back
     * at the end of doInBackground.
     */
    boolean isForceRefresh = false;
    /**
     * Set when a connected refresh returns no quotes. initializeCurrConvView shows the matching
     * message and then clears the flag.
     */
    boolean failedConnection = false;
    private Toolbar toolbar ;
    ImageView splashImage;
    TextView loadingTxt;
    /**
     * Set in onCreate and cleared in onDestroy or onBackPressed, so getInstance can return null.
     */
    private static CurrConvActivity currConvActRunningInstance = null;
    /**
     * Limits the refresh-frequency toast to the first nonzero seek bar change made in this
     * instance.
     */
    private boolean showFreqToastMessage = true;
    /**
     * Refresh interval in hours, 12 by default. doInBackground reloads it from the preferences
     * before initializeCurrConvView puts it on the seek bar.
     */
    private int refreshFreqValue = 12;
    private ViewFlipper dykFactsViewFlipper;
    InterstitialAd mInterstitialAd;
    private RelativeLayout loadinfo;
    private TextView rfsbProgressText;
    private SeekBar refreshIntrvlSeekBar;
    ImageView loadInfoCloseImg;
    ImageView pwerYahooLogo;

    public static CurrConvActivity getInstance(){
        return currConvActRunningInstance;
    }
    /**
     * Method to set the view
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curr_conv);
        currConvActRunningInstance = this;
        // Takes the shared interstitial ad. The listener asks a new ad manager to create a fresh
        // ad each time this one is closed.
        mInterstitialAd = NuovoAdManager.getAd();
        mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    NuovoAdManager adManager = new NuovoAdManager();
                    adManager.createAd(getApplicationContext());
                }
            });
        // The ad is shown only if it has already loaded; otherwise onCreate continues without it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * onResume method
     */
    @Override
    protected void onResume() {
        super.onResume();
        pref = getApplicationContext().getSharedPreferences("currconv", 0); // 0 - for private mode
        editor = pref.edit();
        // On API levels above 9, replaces this thread's StrictMode policy with one that permits
        // all operations.
        if(Build.VERSION.SDK_INT>9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Every resume starts a new load task, which redraws the whole layout. The preference
        // fields above must be set first because the task reads them.
        new curAsyncTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.currconv_toolbarmenu, menu);
        // The copy action is shown only when both amount fields hold text, and then the settings
        // action moves to the overflow menu. The amount watchers call invalidateOptionsMenu, so
        // this check reruns as the user types.
        if (txtToCur != null && !txtToCur.getText().toString().isEmpty() && txtFrmCur != null && !txtFrmCur.getText().toString().isEmpty()) {
            menu.findItem(R.id.currconvaction_copyClipboard).setVisible(true);
            menu.findItem(R.id.currconvaction_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        } else {
            menu.findItem(R.id.currconvaction_copyClipboard).setVisible(false);
            menu.findItem(R.id.currconvaction_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch (id){
            case R.id.currconvaction_settings:
                // The saved settingsSlider flag records whether the panel is open.
                // initializeCurrConvView resets it to false, so after each load the first tap
                // opens the panel.
                if(!pref.getBoolean("settingsSlider",false)) {
                    editor.putBoolean("settingsSlider", true);
                    editor.commit();
                    settingsSlider.setVisibility(View.VISIBLE);
                    settingsSlider.startAnimation(expandAnim);
                    // Scrolls so the top edge of the opened panel comes into view.
                    ccScrollView.smoothScrollTo(0,settingsSlider.getTop());
                }else {
                    editor.putBoolean("settingsSlider", false);
                    editor.commit();
                    settingsSlider.startAnimation(collapseAnim);
                    settingsSlider.setVisibility(View.GONE);
                }
                break;
            case R.id.currconvaction_copyClipboard:
                // Copies text of the form "<from amount> <from name> (<from code>) = <to amount>
                // <to name> (<to code>)" built from the current selections.
                NuovoUtil.copyToClipBoard(txtFrmCur.getText().toString()+" "+frmCurSelName+" ("+frmCurSelected+")"+" = "+txtToCur.getText().toString()+" "+ toCurSelName + " (" + toCurSelected + ")",this);
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.currconvaction_refresh:
                // The flag is committed before finishing, so the restarted instance's
                // doInBackground reads forceRefresh as true and fetches rates if it is connected.
                editor.putBoolean("forceRefresh", true);
                editor.commit();
                finish();
                Intent intent = new Intent(mContext,CurrConvActivity.class);
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points to this instance. An instance that
        // finishes after a newer one registered itself leaves the newer reference in place.
        if (currConvActRunningInstance == this) {
            currConvActRunningInstance = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Drops the static reference at once, finishes, and opens MainActivity explicitly before
        // the default back handling runs.
        currConvActRunningInstance = null;
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Returns the quote list, or null when the response is null, "failed" or not JSON. The caller in
     * doInBackground turns null into an empty list. This is a blocking network call, so it runs
     * from doInBackground.
     */
    private List parseServiceCall(){
        ResourceVo resultVo = new ResourceVo();
        // Stays null for a null response, a "failed" response, or a body that does not parse.
        List<QuoteVo> rate = null;
        ServiceCall scall = new ServiceCall(this);
        Gson gson = new Gson();
        // Requests quotes in JSON for a fixed list of currency pairs that all start from USD. The
        // result is checked below against null and the string "failed".
        String yfinanceAPIRes = scall.getResult("http://query.yahooapis.com/v1/yql?q=select%20*%20from%20yahoo.finance.xchange%20where%20pair%20in%20(%22USDKRW%22,%20%22USDVND%22,%20%22USDBOB%22,%20%22USDMOP%22,%20%22USDBDT%22,%20%22USDMDL%22,%20%22USDVEF%22,%20%22USDGEL%22,%20%22USDISK%22,%20%22USDBYR%22,%20%22USDTHB%22,%20%22USDMXV%22,%20%22USDTND%22,%20%22USDJMD%22,%20%22USDDKK%22,%20%22USDSRD%22,%20%22USDBWP%22,%20%22USDNOK%22,%20%22USDMUR%22,%20%22USDAZN%22,%20%22USDINR%22,%20%22USDMGA%22,%20%22USDCAD%22,%20%22USDXAF%22,%20%22USDLBP%22,%20%22USDXDR%22,%20%22USDIDR%22,%20%22USDIEP%22,%20%22USDAUD%22,%20%22USDMMK%22,%20%22USDLYD%22,%20%22USDZAR%22,%20%22USDIQD%22,%20%22USDXPF%22,%20%22USDTJS%22,%20%22USDCUP%22,%20%22USDUGX%22,%20%22USDNGN%22,%20%22USDPGK%22,%20%22USDTOP%22,%20%22USDTMT%22,%20%22USDKES%22,%20%22USDCRC%22,%20%22USDMZN%22,%20%22USDBYN%22,%20%22USDSYP%22,%20%22USDANG%22,%20%22USDZMW%22,%20%22USDBRL%22,%20%22USDBSD%22,%20%22USDNIO%22,%20%22USDGNF%22,%20%22USDBMD%22,%20%22USDSLL%22,%20%22USDMKD%22,%20%22USDBIF%22,%20%22USDLAK%22,%20%22USDBHD%22,%20%22USDSHP%22,%20%22USDBGN%22,%20%22USDSGD%22,%20%22USDCNY%22,%20%22USDEUR%22,%20%22USDTTD%22,%20%22USDSCR%22,%20%22USDBBD%22,%20%22USDSBD%22,%20%22USDMAD%22,%20%22USDGTQ%22,%20%22USDMWK%22,%20%22USDPKR%22,%20%22USDITL%22,%20%22USDPEN%22,%20%22USDAED%22,%20%22USDLVL%22,%20%22USDUAH%22,%20%22USDFRF%22,%20%22USDLRD%22,%20%22USDLSL%22,%20%22USDSEK%22,%20%22USDRON%22,%20%22USDXOF%22,%20%22USDCOP%22,%20%22USDCDF%22,%20%22USDTZS%22,%20%22USDGHS%22,%20%22USDNPR%22,%20%22USDZWL%22,%20%22USDSOS%22,%20%22USDDZD%22,%20%22USDFKP%22,%20%22USDLKR%22,%20%22USDJPY%22,%20%22USDCHF%22,%20%22USDKYD%22,%20%22USDCLP%22,%20%22USDIRR%22,%20%22USDAFN%22,%20%22USDDJF%22,%20%22USDSVC%22,%20%22USDPLN%22,%20%22USDPYG%22,%20%22USDERN%22,%20%22USDETB%22,%20%22USDILS%22,%20%22USDTWD%22,%20%22USDKPW%22,%20%22USDSIT%22,%20%22USDGIP%22,%20%22USDBND%22,%20%22USDHNL%22,%20%22USDCZK%22,%20%22USDHUF%22,%20%22USDBZD%22,%20%22USDDEM%22,%20%22USDJOD%22,%20%22USDRWF%22,%20%22USDLTL%22,%20%22USDRUB%22,%20%22USDRSD%22,%20%22USDWST%22,%20%22USDNAD%22,%20%22USDPAB%22,%20%22USDDOP%22,%20%22USDALL%22,%20%22USDHTG%22,%20%22USDAMD%22,%20%22USDKMF%22,%20%22USDMRO%22,%20%22USDHRK%22,%20%22USDHTG%22,%20%22USDKHR%22,%20%22USDPHP%22,%20%22USDKWD%22,%20%22USDXCD%22,%20%22USDCNH%22,%20%22USDSDG%22,%20%22USDCLF%22,%20%22USDKZT%22,%20%22USDTRY%22,%20%22USDFJD%22,%20%22USDNZD%22,%20%22USDBAM%22,%20%22USDBTN%22,%20%22USDSTD%22,%20%22USDVUV%22,%20%22USDMVR%22,%20%22USDAOA%22,%20%22USDEGP%22,%20%22USDQAR%22,%20%22USDOMR%22,%20%22USDCVE%22,%20%22USDKGS%22,%20%22USDMXN%22,%20%22USDMYR%22,%20%22USDGYD%22,%20%22USDSZL%22,%20%22USDYER%22,%20%22USDUYU%22,%20%22USDGBP%22,%20%22USDUZS%22,%20%22USDGMD%22,%20%22USDAWG%22,%20%22USDMNT%22,%20%22USDHKD%22,%20%22USDARS%22,%20%22USDHUX%22,%20%22USDFKP%22,%20%22USDCHF%22,%20%22USDGEL%22,%20%22USDMOP%22,%20%22USDSIT%22,%20%22USDKMF%22,%20%22USDZWL%22,%20%22USDBAM%22,%20%22USDAOA%22,%20%22USDCNY%22,%20%22USDTTD%22,%20%22USDBRX%22,%20%22USDECS%22,%20%22USDKRW%22,%20%22USDSAR%22,%20%22USDUSD%22)&env=store://datatables.org/alltableswithkeys&format=json");
        if (yfinanceAPIRes != null && !"failed".equalsIgnoreCase(yfinanceAPIRes)){
            try {
                // Maps the whole body onto ResourceVo; the quote list is taken from its getRate.
                resultVo = gson.fromJson(yfinanceAPIRes, new TypeToken<ResourceVo>() {}.getType());
                rate = resultVo.getRate();
            } catch (JsonParseException e) {
                // A body that is not JSON, such as an error page, is a failed call
            }
        }
        return rate;
    }

    /**
     * Method that contains logic to initialize the view
     */
    private void initializeCurrConvView(){
        ccScrollView = (ScrollView)findViewById(R.id.ccScrollView);
        expandAnim = AnimationUtils.loadAnimation(this, R.anim.expandcurrconvsttngs);
        collapseAnim = AnimationUtils.loadAnimation(this, R.anim.collapsecurrconvsttngs);
        settingsSlider = (RelativeLayout)findViewById(R.id.settingsslider);
        settingsSlider.setVisibility(View.GONE);
        refreshIntrvlSeekBar = (SeekBar)findViewById(R.id.refreshIntrvlSeekBar);
        // Must run after doInBackground has loaded refreshFreqValue from the preferences, so that
        // the seek bar and its label show the saved interval.
        refreshIntrvlSeekBar.setProgress(refreshFreqValue);
        rfsbProgressText = (TextView)findViewById(R.id.refreshIntrvlProgressText);
        rfsbProgressText.setText(String.valueOf(refreshFreqValue)+" Hr(s)");
        dykFactsViewFlipper = (ViewFlipper) findViewById(R.id.dykFactsViewFlipper);
        loadinfo = (RelativeLayout)findViewById(R.id.loadinfo);
        loadInfoCloseImg= (ImageView)findViewById(R.id.loadInfoCloseImg);
        pg1FavImg = (ImageView)findViewById(R.id.pg1FavImg);
        pg2FavImg = (ImageView)findViewById(R.id.pg2FavImg);
        tlpcktguide1=(TableLayout)findViewById(R.id.pocket_guide1);
        tlpcktguide2=(TableLayout)findViewById(R.id.pocket_guide2);
        pwerYahooLogo=(ImageView)findViewById(R.id.pwerYahooLogo);
        TextView loadInfoTxt = (TextView)findViewById(R.id.loadInfoTxt);
        // Chooses the status text. A connected refresh that returned no quotes comes first, and
        // its flag is cleared. Next comes any refresh flag still set; on non-first loads a flag
        // survives only when the device was offline. Example: with a 12-hour interval, if diffMins
        // exceeded 720 while offline, refreshActivity stays true and the no-connection text is
        // shown.
        if(failedConnection){
            loadInfoTxt.setText("Sorry, we could not contact Yahoo servers at this time, please try again later. Currency exchange rates were last updated on "+pref.getString("lastUpdated", null));
            failedConnection = false;
        }else
        if(refreshActivity || isForceRefresh){
            loadInfoTxt.setText("Could not refresh rates as there was no Internet Connection. Currency exchange rates were last updated on "+pref.getString("lastUpdated", null));
        }else {
            loadInfoTxt.setText("Currency exchange rates were last updated on "+pref.getString("lastUpdated", null));
        }
        loadInfoTxt.setSelected(true);
        loadInfoTxt.setSingleLine(true);
        // Resets the saved panel state to closed, matching the GONE visibility set above, so the
        // settings toggle starts from a consistent state.
        editor.putBoolean("settingsSlider", false);
        editor.commit();
    }

    /**
     * Method to load data into the comboboxes of the layout
     */
    private void loadSpinnerData() {
        leftCurSpnr = (LinearLayout)findViewById(R.id.leftcurspinner);
        rightCurSpnr = (LinearLayout)findViewById(R.id.rightcurspinner);
        // Relies on ndbHelper having been created by doInBackground during this load.
        db = ndbHelper.getReadableDatabase();
        currLabels = ndbHelper.getCurrencies(db);
        // Each tap builds a fresh dialog: a filter field above a list backed by a new adapter over
        // currLabels, tagged with the side it serves.
        leftCurSpnr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(mContext);
                EditText editText = new EditText(CurrConvActivity.this);
                editText.addTextChangedListener(filterTextWatcher);
                ListView listview = new ListView(CurrConvActivity.this);
                LinearLayout layout = new LinearLayout(CurrConvActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(listview);
                myDialog.setView(layout);
                dataAdapter1 = new CurrConvListAdapter(CurrConvActivity.this, R.layout.spinner_layout, currLabels);
                dataAdapter1.setChangePosn("left");
                listview.setAdapter(dataAdapter1);
                // Stored so that assignValues can dismiss it once a currency is picked.
                myalertDialog = myDialog.show();
                // Setting the text runs filterTextWatcher with empty text after dataAdapter1
                // already points at this dialog's adapter, so the list opens unfiltered.
                editText.setText("");
            }
        });
        // Same as the left picker, but the adapter is tagged "right" for the to side.
        rightCurSpnr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(mContext);
                EditText editText = new EditText(CurrConvActivity.this);
                editText.addTextChangedListener(filterTextWatcher);
                ListView listview = new ListView(CurrConvActivity.this);
                LinearLayout layout = new LinearLayout(CurrConvActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                layout.addView(listview);
                myDialog.setView(layout);
                dataAdapter1 = new CurrConvListAdapter(CurrConvActivity.this, R.layout.spinner_layout, currLabels);
                dataAdapter1.setChangePosn("right");
                listview.setAdapter(dataAdapter1);
                myalertDialog = myDialog.show();
                editText.setText("");
            }
        });
        txtFrmCur = (EditText)findViewById(R.id.editTextFrmCur);
        txtToCur = (EditText)findViewById(R.id.editTextToCur);
        txtFrmCur.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("CurrConvActivity","Reached here 2");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("CurrConvActivity","Reached here 1");
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Converts only a change made in the focused field. The other field's setText then
                // runs its own watcher without focus, which does nothing, so the two watchers do
                // not feed each other.
                if (txtFrmCur.hasFocus()) {
                    NuovoUtil nvUtil = new NuovoUtil();
                    String fromValue = editable.toString();
                    String fromUnit = frmCurSelected;
                    String toUnit = toCurSelected;
                    // Converts the typed amount from the left code to the right code using
                    // currLabels. A result of exactly 0 leaves the right field unchanged.
                    float convertedValue = nvUtil.convertedValue(fromValue, fromUnit, toUnit, currLabels);
                    if (convertedValue != 0)
                        txtToCur.setText(String.valueOf(convertedValue));
                    // Rebuilds the menu so the copy action follows whether both fields hold text.
                    invalidateOptionsMenu();
                }
            }
        });
        txtToCur.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("CurrConvActivity","Reached here 2");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("CurrConvActivity","Reached here 1");
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the left watcher: a change typed in the right field converts from the
                // right code back to the left.
                if (txtToCur.hasFocus()) {
                    NuovoUtil nvUtil = new NuovoUtil();
                    String fromValue = editable.toString();
                    String fromUnit = toCurSelected;
                    String toUnit = frmCurSelected;
                    float convertedValue = nvUtil.convertedValue(fromValue, fromUnit, toUnit, currLabels);
                    if (convertedValue != 0)
                        txtFrmCur.setText(String.valueOf(convertedValue));
                    invalidateOptionsMenu();
                }
            }
        });
        imgLeftSpnrInfo = (ImageView)findViewById(R.id.imgLeftSpnrInfo);
        imgRightSpnrInfo = (ImageView)findViewById(R.id.imgRightSpnrInfo);
        // Each info icon opens details for its side's current code. displayInfoDialog ignores a
        // null code, so nothing opens before a selection is made.
        imgLeftSpnrInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                displayInfoDialog(frmCurSelected);
            }
        });
        imgRightSpnrInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                displayInfoDialog(toCurSelected);
            }
        });
        refreshIntrvlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                rfsbProgressText.setText(String.valueOf(progress)+" Hr(s)");
                // Saved at once. The next load multiplies it by 60 for the threshold, so 0 makes
                // any positive diffMins trigger a refresh, and 24 gives 1440.
                editor.putInt("refreshInterval", progress);
                editor.commit();
                // Progress 0 does not show the toast and does not use up the one-time message.
                if (progress != 0 && showFreqToastMessage){
                    NuovoUtil.showToastMessage("This frequency will be used for further updating exchange rates online.",mContext,"Bottom","Long");
                    showFreqToastMessage = false;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        loadInfoCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the last-update banner for the rest of this layout; the next load inflates
                // it again.
                loadinfo.setVisibility(View.GONE);
            }
        });
        pwerYahooLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.yahoo.com/?ilc=401"));
                startActivity(viewIntent);
            }
        });
    }

    /**
     * Method that populates various fields of the pocket guide
     */

    public void populatePocketGuide(ArrayList<CurrConvSpinnerData> currLabels, String pgNum) {
        boolean checkPckGuideDisplay = false;
        // For the first guide, binds its header views into the shared fields and reads its saved
        // pair. A guide that is switched off is reset to "--" and its saved pair is cleared; a
        // guide that is on has its table made visible.
        if(pgNum.equalsIgnoreCase("first")) {
            checkPckGuideDisplay = pref.getBoolean("pocketguide1", false);
            pgtableRowHdr = (TableRow) findViewById(R.id.pgtableRowHdr);
            pgHeaderFrmCurTxt = (TextView) findViewById(R.id.pghdrFrmCurtxt);
            pgHeaderFrmCurFlag = (ImageView) findViewById(R.id.pghdrFrmCurFlag);
            pgHeaderToCurTxt = (TextView) findViewById(R.id.pghdrToCurtxt);
            pgHeaderToCurFlag = (ImageView) findViewById(R.id.pghdrToCurFlag);
            pgFrmSel = pref.getString("pocketguide1frmcur", null);
            pgToSel = pref.getString("pocketguide1tocur", null);
            if (!checkPckGuideDisplay) {
                reInitializePG(pgHeaderFrmCurTxt, pgHeaderFrmCurFlag, pgHeaderToCurTxt, pgHeaderToCurFlag, "first");
                pgFrmSel = null;
                pgToSel = null;
                // Putting a null string removes these keys from the preferences.
                editor.putString("pocketguide1frmcur", null);
                editor.putString("pocketguide1tocur", null);
                editor.commit();
            } else {
                tlpcktguide1.setVisibility(View.VISIBLE);
            }
        }else
        if(pgNum.equalsIgnoreCase("second")) {
            checkPckGuideDisplay = pref.getBoolean("pocketguide2", false);
            pgtableRowHdr = (TableRow) findViewById(R.id.pg2tableRowHdr);
            pgHeaderFrmCurTxt = (TextView) findViewById(R.id.pg2hdrFrmCurtxt);
            pgHeaderFrmCurFlag = (ImageView) findViewById(R.id.pg2hdrFrmCurFlag);
            pgHeaderToCurTxt = (TextView) findViewById(R.id.pg2hdrToCurtxt);
            pgHeaderToCurFlag = (ImageView) findViewById(R.id.pg2hdrToCurFlag);
            pgFrmSel = pref.getString("pocketguide2frmcur", null);
            pgToSel = pref.getString("pocketguide2tocur", null);
            if (!checkPckGuideDisplay) {
                reInitializePG(pgHeaderFrmCurTxt, pgHeaderFrmCurFlag, pgHeaderToCurTxt, pgHeaderToCurFlag, "second");
                pgFrmSel = null;
                pgToSel = null;
                editor.putString("pocketguide2frmcur", null);
                editor.putString("pocketguide2tocur", null);
                editor.commit();
            } else
                tlpcktguide2.setVisibility(View.VISIBLE);
        }
        // A saved pair marks the guide's favourite icon, red for the first guide and blue for the
        // second.
        if(pgFrmSel!=null && pgToSel!=null){
            if (pgNum.equalsIgnoreCase("first"))
                pg1FavImg.setImageResource(R.mipmap.ic_fav_red);
            else
                pg2FavImg.setImageResource(R.mipmap.ic_fav_blue);
        }

        // Draws the guide from pgFrmSel and pgToSel, then makes its header row switch the
        // conversion direction.
        if (checkPckGuideDisplay) {
            processPocketGuide(currLabels, pgHeaderFrmCurTxt, pgHeaderFrmCurFlag, pgHeaderToCurTxt, pgHeaderToCurFlag, pgNum);
            pgtableRowHdr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String frmPGCurrency = null;
                    String toPGCurrency = null;
                    // The clicked row's id picks which guide's saved pair and header views to use.
                    // The shared header fields are rebound so that processPocketGuide draws into
                    // the tapped guide.
                    switch (v.getId()) {
                        case R.id.pgtableRowHdr:
                            frmPGCurrency = pref.getString("pocketguide1frmcur", null);
                            toPGCurrency = pref.getString("pocketguide1tocur", null);
                            pgHeaderFrmCurTxt = (TextView) findViewById(R.id.pghdrFrmCurtxt);
                            pgHeaderFrmCurFlag = (ImageView) findViewById(R.id.pghdrFrmCurFlag);
                            pgHeaderToCurTxt = (TextView) findViewById(R.id.pghdrToCurtxt);
                            pgHeaderToCurFlag = (ImageView) findViewById(R.id.pghdrToCurFlag);
                            break;
                        case R.id.pg2tableRowHdr:
                            frmPGCurrency = pref.getString("pocketguide2frmcur", null);
                            toPGCurrency = pref.getString("pocketguide2tocur", null);
                            pgHeaderFrmCurTxt = (TextView) findViewById(R.id.pg2hdrFrmCurtxt);
                            pgHeaderFrmCurFlag = (ImageView) findViewById(R.id.pg2hdrFrmCurFlag);
                            pgHeaderToCurTxt = (TextView) findViewById(R.id.pg2hdrToCurtxt);
                            pgHeaderToCurFlag = (ImageView) findViewById(R.id.pg2hdrToCurFlag);
                            break;
                        default:
                            break;
                    }
                    // Switches direction. If the displayed from code equals the saved one, the
                    // reverse is shown; otherwise the saved order is restored. Example: saved USD
                    // to EUR, the first tap shows EUR to USD, and the second tap returns to USD to
                    // EUR.
                    if (pgFrmSel != null && pgFrmSel.equals(frmPGCurrency)) {
                        pgFrmSel = toPGCurrency;
                        pgToSel = frmPGCurrency;
                    } else {
                        pgFrmSel = frmPGCurrency;
                        pgToSel = toPGCurrency;
                    }
                    // pgNum is the value captured when this listener was attached, so the row ids
                    // used inside follow that guide.
                    processPocketGuide(currLabels, pgHeaderFrmCurTxt, pgHeaderFrmCurFlag, pgHeaderToCurTxt, pgHeaderToCurFlag, pgNum);
                }
            });
        }
    }

    /**
     * Method to set values inside the fields of the pocket guide
     * @param currLabels
     * @param pgHeaderFrmCurTxt
     * @param pgHeaderFrmCurFlag
     * @param pgHeaderToCurTxt
     * @param pgHeaderToCurFlag
     */
    private void processPocketGuide(ArrayList<CurrConvSpinnerData> currLabels, TextView pgHeaderFrmCurTxt, ImageView pgHeaderFrmCurFlag, TextView pgHeaderToCurTxt, ImageView pgHeaderToCurFlag, String pgNum){
        NuovoUtil nvUtil = new NuovoUtil();
        // Each header reads as code plus symbol, for example "EUR (€)" when the symbol lookup
        // returns "€".
        pgHeaderFrmCurTxt.setText(pgFrmSel+" ("+nvUtil.getFlagAndSymbol(pgFrmSel,"symbol",currLabels)+")");
        pgHeaderToCurTxt.setText(pgToSel+" ("+nvUtil.getFlagAndSymbol(pgToSel,"symbol",currLabels)+")");
        // Flag images are found by drawable name, using the lowercased flag value that
        // getFlagAndSymbol returns from currLabels.
        pgHeaderFrmCurFlag.setImageResource(mContext.getResources().
                getIdentifier("drawable/" + nvUtil.getFlagAndSymbol(pgFrmSel, "flag", currLabels).toLowerCase(), null, mContext.getPackageName()));
        pgHeaderToCurFlag.setImageResource(mContext.getResources().
                getIdentifier("drawable/" + nvUtil.getFlagAndSymbol(pgToSel, "flag", currLabels).toLowerCase(),null,mContext.getPackageName()));
        // Each entry of the pocket_guide array is an amount, and row n shows entry n and its
        // conversion. The layout therefore needs view ids numbered from 1 up to the array length
        // with the prefixes chosen below.
        String[] pcktGuideMult = getResources().getStringArray(R.array.pocket_guide);
        int counter = 0;
        String pgrw1Var,pgrw2Var;
        // Any pgNum other than "first" draws into the second guide's ids.
        if(pgNum.equalsIgnoreCase("first")){
            pgrw1Var="pgrw1txt";
            pgrw2Var="pgrw2txt";
        }else {
            pgrw1Var="pg2rw1txt";
            pgrw2Var="pg2rw2txt";
        }
        for (String multiplier : pcktGuideMult) {
            counter++;
            String pgTxRw1 = pgrw1Var+counter;
            // Ids are resolved by name at run time; the first row of the first guide uses
            // pgrw1txt1 and pgrw2txt1.
            int pgTxRw1Id = getResources().getIdentifier(pgTxRw1, "id", getPackageName());
            TextView pgRw1Txt = (TextView) findViewById(pgTxRw1Id);
            animateEffect(pgRw1Txt);
            pgRw1Txt.setText(multiplier);
            String pgTxRw2 = pgrw2Var + counter;
            int pgTxRw2Id = getResources().getIdentifier(pgTxRw2, "id", getPackageName());
            TextView pgRw2Txt = (TextView) findViewById(pgTxRw2Id);
            animateEffect(pgRw2Txt);
            // Converts the row's amount from pgFrmSel to pgToSel and formats the result through
            // formatDoubleValue.
            float convertedValue = nvUtil.convertedValue(multiplier, pgFrmSel, pgToSel, currLabels);
            pgRw2Txt.setText(NuovoUtil.formatDoubleValue(Double.valueOf(convertedValue),true));
        }
    }

    /**
     * Method to reset the values of a pocket guide
     * @param pgHeaderFrmCurTxt
     * @param pgHeaderFrmCurFlag
     * @param pgHeaderToCurTxt
     * @param pgHeaderToCurFlag
     */
    private void reInitializePG(TextView pgHeaderFrmCurTxt, ImageView pgHeaderFrmCurFlag, TextView pgHeaderToCurTxt, ImageView pgHeaderToCurFlag, String pgNum){
        // Clears both header labels and flags, then walks the same numbered rows as
        // processPocketGuide, keeping each amount and setting each converted value to "--".
        pgHeaderFrmCurTxt.setText("--");
        pgHeaderFrmCurFlag.setImageBitmap(null);
        pgHeaderToCurTxt.setText("--");
        pgHeaderToCurFlag.setImageBitmap(null);
        String[] pcktGuideMult = getResources().getStringArray(R.array.pocket_guide);
        int counter = 0;
        String pgrw1Var,pgrw2Var;
        if(pgNum.equalsIgnoreCase("first")){
            pgrw1Var="pgrw1txt";
            pgrw2Var="pgrw2txt";
        }else {
            pgrw1Var="pg2rw1txt";
            pgrw2Var="pg2rw2txt";
        }
        for (String multiplier : pcktGuideMult) {
            counter++;
            String pgTxRw1 = pgrw1Var + counter;
            int pgTxRw1Id = getResources().getIdentifier(pgTxRw1, "id", getPackageName());
            TextView pgRw1Txt = (TextView) findViewById(pgTxRw1Id);
            animateEffect(pgRw1Txt);
            pgRw1Txt.setText(multiplier);
            String pgTxRw2 = pgrw2Var + counter;
            int pgTxRw2Id = getResources().getIdentifier(pgTxRw2, "id", getPackageName());
            TextView pgRw2Txt = (TextView) findViewById(pgTxRw2Id);
            animateEffect(pgRw2Txt);
            pgRw2Txt.setText("--");
        }
    }

    /**
     * Method to create animation effects
     * @param view
     */
    private void animateEffect(View view) {
        // Spins the view about its vertical axis from 0 to 360 degrees over 3000 ms, repeated
        // once. That makes two turns in about 6 seconds, easing in and out on each turn.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 360f);
        animation.setDuration(3000);
        animation.setRepeatCount(1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }

    /**
     * Method to display the info dialog box
     * @param currencyCode
     */
    private void displayInfoDialog(String currencyCode){
        // A null or empty code, as before any selection, shows nothing.
        if (currencyCode != null && !currencyCode.isEmpty()) {
            Dialog infoDialog = new Dialog(mContext,R.style.Dialog);
            infoDialog.setContentView(R.layout.curr_info_dialog);
            infoDialog.setTitle("Currency Details");
            TextView infoTextCurCode = (TextView) infoDialog.findViewById(R.id.infoTextCurCode);
            infoTextCurCode.setText("Currency Code    : " + currencyCode);
            String curName = null,flag = null,natSymbol = null;
            // Scans the whole list, so if a code appears more than once the last match supplies
            // the details.
            for (CurrConvSpinnerData cdata : currLabels) {
                if (cdata.getCountryCode().equals(currencyCode)) {
                    curName = cdata.getCurrencyName();
                    flag = cdata.getCountryFlag();
                    natSymbol = cdata.getNativeSymbol();
                }
            }
            TextView infoTextCurName = (TextView) infoDialog.findViewById(R.id.infoTextCurName);
            infoTextCurName.setText("Currency Name  : " + curName);
            ImageView infoImgFlag = (ImageView) infoDialog.findViewById(R.id.infoImgFlag);
            // The flag name is lowercased directly, so currencyCode is expected to appear in
            // currLabels.
            infoImgFlag.setImageResource(mContext.getResources().
                    getIdentifier("drawable/" + flag.toLowerCase(), null, mContext.getPackageName()));
            TextView infoTextNatSymbol = (TextView) infoDialog.findViewById(R.id.infoTextNatSymbol);
            infoTextNatSymbol.setText("Native Symbol    : " + natSymbol);
            infoDialog.show();
        }
    }

    public void assignValues(String currencyCode,String flag,String currencyName,String changePosn){
        // Dismisses the picker dialog opened last before applying the choice.
        myalertDialog.dismiss();
        // Any changePosn other than "left" updates the right (to) side.
        if(changePosn.equalsIgnoreCase("left")){
            ImageView imgLeftSpnrFlag = (ImageView)findViewById(R.id.imgLeftSpnrFlag);
            imgLeftSpnrFlag.setImageResource(mContext.getResources().
                    getIdentifier("drawable/" + flag.toLowerCase(), null, mContext.getPackageName()));
            TextView txtLeftSpnrCurCode = (TextView)findViewById(R.id.txtLeftSpnrCurCode);
            txtLeftSpnrCurCode.setText(currencyCode);
            frmCurSelected = currencyCode;
            frmCurSelName = currencyName;
            frmCurFlag = flag;
        }else {
            ImageView imgRightSpnrFlag = (ImageView)findViewById(R.id.imgRightSpnrFlag);
            imgRightSpnrFlag.setImageResource(mContext.getResources().
                    getIdentifier("drawable/" + flag.toLowerCase(),null,mContext.getPackageName()));
            TextView txtRightSpnrCurCode = (TextView)findViewById(R.id.txtRightSpnrCurCode);
            txtRightSpnrCurCode.setText(currencyCode);
            toCurSelected = currencyCode;
            toCurSelName = currencyName;
            toCurFlag = flag;
        }
        // The amount fields are enabled only once both sides have a code.
        if(frmCurSelected!=null && toCurSelected!=null) {
            txtFrmCur.setEnabled(true);
            txtToCur.setEnabled(true);
        }
        // Recomputes the right amount from the left text with the new pair. As in the watcher, a
        // result of 0 leaves the right field unchanged.
        NuovoUtil nvUtil = new NuovoUtil();
        String fromValue = txtFrmCur.getText().toString();
        String fromUnit = frmCurSelected;
        String toUnit = toCurSelected;
        float convertedValue = nvUtil.convertedValue(fromValue, fromUnit, toUnit, currLabels);
        if (convertedValue != 0)
            txtToCur.setText(String.valueOf(convertedValue));
    }

    public void clickPGOneButton(View view) {
        // Toggles the first guide. With both currencies chosen and the guide off, the current pair
        // is saved and the flag set. Otherwise the guide is switched off, and the toast tells a
        // reset apart from a missing selection.
        boolean pg1ButtonFlag = pref.getBoolean("pocketguide1", false);
        if(!(frmCurSelected==null) && !(toCurSelected==null) && ! pref.getBoolean("pocketguide1", false)){
            pg1FavImg.setImageResource(R.mipmap.ic_fav_red);
            pg1ButtonFlag=true;
            editor.putString("pocketguide1frmcur", frmCurSelected);
            editor.putString("pocketguide1tocur", toCurSelected);
            NuovoUtil.showToastMessage("Current Conversion set to First Pocket Guide.", mContext, "Bottom", "Long");
        }else{
            if(pg1ButtonFlag)
                NuovoUtil.showToastMessage("First Pocket Guide has been reset", mContext, "Bottom", "Long");
            else
                NuovoUtil.showToastMessage("Please make a currency selection", mContext, "Bottom", "Long");
            pg1ButtonFlag=false;
            pg1FavImg.setImageResource(R.mipmap.ic_fav_not_fill);
        }
        // The saved pair and the flag are committed together here.
        editor.putBoolean("pocketguide1",pg1ButtonFlag);
        editor.commit();
        // Redraws the guide. When it has just been switched off, this also clears the saved pair
        // and resets the rows to "--".
        populatePocketGuide(currLabels, "first");
    }

    public void clickPGSecondButton(View view) {
        // Same toggle for the second guide, with its own preference keys and the blue icon.
        boolean pg2ButtonFlag = pref.getBoolean("pocketguide2", false);
        if(!(frmCurSelected==null) && !(toCurSelected==null) && ! pref.getBoolean("pocketguide2", false)){
            pg2ButtonFlag = true;
            pg2FavImg.setImageResource(R.mipmap.ic_fav_blue);
            editor.putString("pocketguide2frmcur",frmCurSelected);
            editor.putString("pocketguide2tocur",toCurSelected);
            NuovoUtil.showToastMessage("Current Conversion set to Second Pocket Guide.", mContext, "Bottom", "Long");
        }else{
            if(pg2ButtonFlag)
                NuovoUtil.showToastMessage("Second Pocket Guide has been reset", mContext, "Bottom", "Long");
            else
                NuovoUtil.showToastMessage("Please make a currency selection",mContext,"Bottom","Long");
            pg2ButtonFlag=false;
            pg2FavImg.setImageResource(R.mipmap.ic_fav_not_fill);
        }
        editor.putBoolean("pocketguide2",pg2ButtonFlag);
        editor.commit();
        populatePocketGuide(currLabels, "second");
    }

    /**
     * Filter text watcher
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // Filters whatever adapter dataAdapter1 holds; each picker sets it to its own adapter
            // before the dialog is shown.
            dataAdapter1.getFilter().filter(s);
        }
    };

    public void updateUI(boolean connFlag){
        // Picks the facts list for the flipper by connection state, the same choice onPostExecute
        // makes.
        if(connFlag)
            NuovoUtil.populateDYK(R.array.dyk_currency,dykFactsViewFlipper,this);
        else
            NuovoUtil.populateDYK(R.array.dyk_nonet_cur,dykFactsViewFlipper,this);
    }

    /**
     * Loads the exchange rates in the background and sets up the view afterwards
     */
    class curAsyncTask extends AsyncTask<Void, String, Boolean> {
        @Override
        protected void onPreExecute() {
            // Shows the layout with the action bar hidden and starts the splash frame animation
            // while the rates load.
            setContentView(R.layout.activity_curr_conv);
            getSupportActionBar().hide();
            splashImage = (ImageView) findViewById(R.id.splashImg);
            splashImage.setBackgroundResource(R.drawable.splashanimation);
            AnimationDrawable progressAnimation = (AnimationDrawable) splashImage.getBackground();
            progressAnimation.start();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... values) {
            // Starts empty, so the first-time and refresh checks below see an empty list when no
            // request was made.
            List<QuoteVo> resourceList = new ArrayList();
            ArrayList<QuoteVo> qtList = new ArrayList<QuoteVo>();
            Gson gson = new Gson();
            // The same pattern formats the new stamp and is passed to the comparison with the
            // stored one.
            String dateFormatter = "dd MMM yyyy hh:mm:ss a";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatter);
            String timeStamp = sdf.format(new Date());
            String oldTimeStmp = pref.getString("lastUpdated", null);
            refreshFreqValue = pref.getInt("refreshInterval",12);
            // Example: the default 12 gives a threshold of 720, so a diffMins of 780 sets
            // refreshActivity while 700 does not.
            refreshInterval = Long.valueOf(refreshFreqValue * 60);
            long diffMins = 0;

            //Check if the local rates need to be updated
            if(oldTimeStmp!=null){
                // With no stored stamp, diffMins stays 0, so age cannot trigger a refresh before a
                // first load has saved one.
                NuovoUtil nvUtil = new NuovoUtil();
                diffMins = nvUtil.convComapreTimeStamps(timeStamp,oldTimeStmp,dateFormatter);
            }
            if(diffMins>refreshInterval){
                refreshActivity = true;
            }
            //Check if the activity needs to be reloaded. This will happen after RELOAD button is hit
            isForceRefresh = pref.getBoolean("forceRefresh", false);

            // get a reference to the database
            isFirstTime = pref.getBoolean("firstTime", true);
            // The helper of an earlier load is closed before a new one takes its place
            if (ndbHelper != null) {
                ndbHelper.close();
            }
            ndbHelper = new NuovoDBHelper(mContext);
            db = ndbHelper.getWritableDatabase();

            // Initiating the process to get the latest quotes
            ServiceCall scall = new ServiceCall(mContext);
            // Rates are fetched only when the device is connected and a first load, a due refresh
            // or a forced refresh calls for them.
            if (scall.isConnected() && (isFirstTime || refreshActivity || isForceRefresh)) {
                resourceList = parseServiceCall();
                // A failed service call yields no list; treat it as an empty result
                if (resourceList == null) {
                    resourceList = new ArrayList<>();
                }
            }
            QuoteLoader qtLoader = new QuoteLoader(mContext, db);
            CurrSymbolLoader currSymbolLoader = new CurrSymbolLoader(mContext,db);
            // Currency symbol records come from the loader's JSON and are stored only on the first
            // load below.
            List<CurrencyCodeVo> currCodeList = gson.fromJson(currSymbolLoader.getJsonCurrSybol(),new TypeToken<List<CurrencyCodeVo>>(){}.getType());
            // On the first load, being offline or getting no quotes sends the user back to
            // MainActivity with an extra naming the cause. Otherwise quotes and symbols are
            // stored, and the first-time flag, the stamp and both guide flags are saved.
            if (isFirstTime) {
                try {
                    // If Not connected, send backs to earlier activity since the first time process won't be able to get the rates
                    if (!scall.isConnected()) {
                        finish();
                        Intent intent = new Intent(mContext,MainActivity.class);
                        intent.putExtra("currConvFirstTimeNoNet","true");
                        startActivity(intent);
                    }else
                    if (scall.isConnected() && resourceList.isEmpty()) {
                        finish();
                        Intent intent = new Intent(mContext,MainActivity.class);
                        intent.putExtra("currConvFirstTimeFailConn","true");
                        startActivity(intent);
                    } else {
                        publishProgress("Performing the first time set ups. This might take a while ...");
                        // Do the database loading process here
                        qtList.addAll(resourceList);
                        // The mode argument is 1 for this first fill and 2 for the later quote
                        // refresh.
                        qtLoader.populate(qtList,1,"Quote");
                        currSymbolLoader.populate(new ArrayList<>(currCodeList),1,"Symbol");
                        editor.putBoolean("firstTime", false);
                        editor.putString("lastUpdated",timeStamp);
                        // Also reset the pocket guide preferences to a clean initial state
                        editor.putBoolean("pocketguide1",false);
                        editor.putBoolean("pocketguide2",false);
                        editor.commit();
                    }
                } catch (Exception e) {
                    Log.e("CurrConv",e.getMessage(),e);
                } finally {
                }
            } else {
                // If Connected, refresh database( if refresh has been set through preferences or till the refresh period has expired)
                try {
                    // On later loads, a due or forced refresh that got quotes stores them and a
                    // new stamp; one that got no quotes sets failedConnection. Both clear the
                    // refresh flags. Offline, the flags stay set, so the no-connection text
                    // appears and a forced refresh carries over.
                    if (scall.isConnected() && !resourceList.isEmpty() && (refreshActivity || isForceRefresh)) {
                        publishProgress("Refreshing currency rates. Please wait ...");
                        qtList.addAll(resourceList);
                        qtLoader.populate(qtList,2,"Quote");
                        editor.putString("lastUpdated",timeStamp);
                        editor.commit();
                        refreshActivity = false;
                        isForceRefresh = false ;
                    }else
                    if (scall.isConnected() && resourceList.isEmpty() && (refreshActivity || isForceRefresh)){
                        publishProgress("Loading ...");
                        failedConnection = true;
                        refreshActivity = false;
                        isForceRefresh = false ;
                    }
                    else {
                        publishProgress("Loading ...");
                    }
                } catch (Exception e) {
                } finally {
                }
            }
            // Writes back the force flag: false after a connected attempt, still true after an
            // offline one, so the next load tries again.
            editor.putBoolean("forceRefresh", isForceRefresh);
            editor.commit();
            return true;
        }

        @Override
        protected void onProgressUpdate(String... value) {
            // Shows the latest progress message in the loading text.
            loadingTxt = (TextView)findViewById(R.id.loadingTxt);
            loadingTxt.setText(value[0]);
        }

        @Override
        // This method acts like a callback ... do anything here after AsyncTask has completed ...
        protected void onPostExecute(Boolean result) {
            // Inflates the layout again, hides the loading panel and shows the loaded one. The
            // setup calls below must keep this order: loadSpinnerData uses views bound by
            // initializeCurrConvView, and the pocket guides need the currLabels that
            // loadSpinnerData reads.
            setContentView(R.layout.activity_curr_conv);
            ((RelativeLayout) findViewById(R.id.loading)).setVisibility(View.GONE);
            getSupportActionBar().show();
            curInfoContainer = (RelativeLayout) findViewById(R.id.curInfoContainer);
            ((RelativeLayout) findViewById(R.id.loaded)).setVisibility(View.VISIBLE);
            initializeCurrConvView();
            NuovoAdManager nvAds = new NuovoAdManager();
            nvAds.initializeNLoadAd(R.id.ccAdview, mContext);
            loadSpinnerData();
            populatePocketGuide(currLabels, "first");
            populatePocketGuide(currLabels, "second");
            // Check for network availability
            ServiceCall scall = new ServiceCall(mContext);
            // Chooses the facts list for the flipper by current connectivity.
            if (!scall.isConnected()) {
                NuovoUtil.populateDYK(R.array.dyk_nonet_cur, dykFactsViewFlipper, CurrConvActivity.this);
            }else {
                NuovoUtil.populateDYK(R.array.dyk_currency,dykFactsViewFlipper,CurrConvActivity.this);
            }
        }
    }
}
