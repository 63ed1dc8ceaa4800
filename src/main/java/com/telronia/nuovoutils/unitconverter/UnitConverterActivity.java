/*
 * Converts a typed number between two units of a category picked from a navigation drawer.
 * Choosing a drawer item stores its menu id in `id`, fills both NumberPickers with that category's
 * unit names, clears both boxes and loads a matching set of facts into a ViewFlipper. Text
 * watchers and picker listeners are attached once in onCreate. At event time they read `id` and
 * the two picker indexes, call convertValue, and write the result into the other box. A static
 * field exposes the live instance through getInstance, and updateUI swaps the facts between the
 * category list and an offline list depending on the flag it is given.
 */
package com.telronia.nuovoutils.unitconverter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.service.ServiceCall;
import com.telronia.nuovoutils.util.NuovoAdManager;
import com.telronia.nuovoutils.util.NuovoUtil;
import com.telronia.nuovoutils.util.UnitConverter;

public class UnitConverterActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate and cleared in onDestroy or onBackPressed; getInstance returns null while no
     * instance holds it.
     */
    private static UnitConverterActivity ucActRunningInstance = null;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Category keys handed to the UnitConverter constructor; convertValue maps each drawer menu id
     * to one of these.
     */
    final String UNIT_AREA = "unitArea";
    final String UNIT_DATA_TRANSFER = "unitDataTransfer";
    final String UNIT_DIGITAL_STORAGE = "unitDigitalStorage";
    final String UNIT_ENERGY = "unitEnergy";
    final String UNIT_FREQUENCY = "unitFrequency";
    final String UNIT_FUEL_ECONOMY = "unitFuelEconomy";
    final String UNIT_LENGTH = "unitLength";
    final String UNIT_MASS = "unitMass";
    final String UNIT_PLANE_ANGLE = "unitPlaneAngle";
    final String UNIT_PRESSURE = "unitPressure";
    final String UNIT_SPEED = "unitSpeed";
    final String UNIT_TEMPERATURE = "unitTemperature";
    final String UNIT_TIME = "unitTime";
    final String UNIT_VOLUME = "unitVolume";
    /**
     * Menu item id of the current category, written by onNavigationItemSelected and read by every
     * listener when it converts. While it is still 0, convertValue's switch hits no case and the
     * area converter is used.
     */
    int id = 0;
    private ViewFlipper dykFactsViewFlipper;
    /**
     * Resource id of the facts array for the current category; updateUI reuses it when it is told
     * the connection is up.
     */
    private int dykArray;
    private RelativeLayout dykSection;

    public static UnitConverterActivity getInstance() {
        return ucActRunningInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_converter);
        // Assigned before the listeners are attached, so getInstance already returns this activity
        // during the rest of setup.
        ucActRunningInstance = this;
        // Once here, as each call adds its own text watchers to both boxes
        initializeMainContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the field if it still points to this activity, so destroying an older
        // instance cannot null out a newer one.
        if (ucActRunningInstance == this) {
            ucActRunningInstance = null;
        }
    }

    /**
     * Runs on every resume, not just the first. Each return to the screen reloads the ad, rebuilds
     * the drawer toggle and reselects Length, which clears both boxes and resets both pickers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NuovoAdManager nuovoAdManager = new NuovoAdManager();
        nuovoAdManager.initializeNLoadAd(R.id.ccAdview, this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        setUpNavigationView();
        navigationView.setNavigationItemSelectedListener(this);
        // Forces the Length category, as if the user had tapped it, so the pickers always start
        // filled with length units.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.unitLength));
        dykFactsViewFlipper = (ViewFlipper) findViewById(R.id.dykFactsViewFlipper);
        dykSection = (RelativeLayout)findViewById(R.id.dykSection);
        ServiceCall scall = new ServiceCall(this);
            // The offline facts are shown when there is no connection; otherwise the length facts,
            // matching the category just selected.
            if (!scall.isConnected()) {
                NuovoUtil.populateDYK(R.array.dyk_nonet_unit, dykFactsViewFlipper, this);
            } else {
                NuovoUtil.populateDYK(R.array.dyk_unit_length, dykFactsViewFlipper, this);
            }

    }

    private void setUpNavigationView() {
        // The toggle ties the drawer to the toolbar's navigation button; both overridden callbacks
        // only delegate to the superclass.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawer.setDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        id = item.getItemId();
        item.setChecked(true);

        final NumberPicker numberPicker1 = (NumberPicker) findViewById(R.id.unitPicker1);
        final NumberPicker numberPicker2 = (NumberPicker) findViewById(R.id.unitPicker2);

        final EditText textBox1 = (EditText) findViewById(R.id.editText1);
        final EditText textBox2 = (EditText) findViewById(R.id.editText2);

        // Clearing the boxes fires their text watchers, but the empty-text check there skips
        // conversion, so no stale result is written back.
        textBox1.setText("");
        textBox2.setText("");
        // Stays empty if the menu id matches none of the cases below.
        String[] unitsArray = new String[]{};
        dykFactsViewFlipper = (ViewFlipper) findViewById(R.id.dykFactsViewFlipper);

        switch (id) {
            case R.id.unitArea:
                unitsArray = getResources().getStringArray(R.array.area_array);
                dykArray = R.array.dyk_unit_area;
                break;
            case R.id.unitDataTransfer:
                unitsArray = getResources().getStringArray(R.array.datatransfer_array);
                dykArray = R.array.dyk_unit_datatransfer;
                break;
            case R.id.unitDigitalStorage:
                unitsArray = getResources().getStringArray(R.array.digitalstorage_array);
                dykArray = R.array.dyk_unit_datastorage;
                break;
            case R.id.unitEnergy:
                unitsArray = getResources().getStringArray(R.array.energy_array);
                dykArray = R.array.dyk_unit_energy;
                break;
            case R.id.unitFrequency:
                unitsArray = getResources().getStringArray(R.array.frequency_array);
                dykArray = R.array.dyk_unit_frequency;
                break;
            case R.id.unitFuelEconomy:
                unitsArray = getResources().getStringArray(R.array.fueleconomy_array);
                dykArray = R.array.dyk_unit_fueleconomy;
                break;
            case R.id.unitLength:
                unitsArray = getResources().getStringArray(R.array.length_array);
                dykArray = R.array.dyk_unit_length;
                break;
            case R.id.unitMass:
                unitsArray = getResources().getStringArray(R.array.mass_array);
                dykArray = R.array.dyk_unit_mass;
                break;
            case R.id.unitPlaneAngle:
                unitsArray = getResources().getStringArray(R.array.planeangle_array);
                dykArray = R.array.dyk_unit_planeangle;
                break;
            case R.id.unitPressure:
                unitsArray = getResources().getStringArray(R.array.pressure_array);
                dykArray = R.array.dyk_unit_pressure;
                break;
            case R.id.unitSpeed:
                unitsArray = getResources().getStringArray(R.array.speed_array);
                dykArray = R.array.dyk_unit_speed;
                break;
            case R.id.unitTemperature:
                unitsArray = getResources().getStringArray(R.array.temperature_array);
                dykArray = R.array.dyk_unit_temperature;
                break;
            case R.id.unitTime:
                unitsArray = getResources().getStringArray(R.array.time_array);
                dykArray = R.array.dyk_unit_time;
                break;
            case R.id.unitVolume:
                unitsArray = getResources().getStringArray(R.array.volume_array);
                dykArray = R.array.dyk_unit_volume;
                break;
            default:
                break;
        }

        // Highest picker index, for example 5 unit names give 4, so the picker range is 0..4.
        final int arrayLength = unitsArray.length - 1;
        // Labels are dropped before the range changes and set again afterwards. This way the old
        // labels never have to cover a new, larger range, which NumberPicker rejects.
        numberPicker1.setDisplayedValues( null );
        numberPicker1.setMinValue(0);
        numberPicker1.setMaxValue(arrayLength);
        numberPicker1.setDisplayedValues( unitsArray );
        numberPicker1.setValue(0);

        numberPicker2.setDisplayedValues( null );
        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(arrayLength);
        numberPicker2.setDisplayedValues( unitsArray );
        // Starts the second picker on the next unit, so a fresh category converts between two
        // different units, for example index 0 to index 1.
        numberPicker2.setValue(1);

        // When connected, the facts follow the chosen category; without a connection the offline
        // list is shown instead.
        ServiceCall scall = new ServiceCall(this);
        if (!scall.isConnected()) {
            NuovoUtil.populateDYK(R.array.dyk_nonet_unit, dykFactsViewFlipper, this);
        } else {
            NuovoUtil.populateDYK(dykArray, dykFactsViewFlipper, this);
        }

        // Local variable shadowing the field; closes the drawer once a category is chosen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true keeps the tapped item shown as selected.
        return true;
    }

    /**
     * Attaches listeners to both boxes and both pickers. The listeners capture the view references
     * and read `id` and the picker values only when they fire, so later category changes need no
     * re-wiring.
     */
    private void initializeMainContent() {

        final NumberPicker numberPicker1 = (NumberPicker) findViewById(R.id.unitPicker1);
        final NumberPicker numberPicker2 = (NumberPicker) findViewById(R.id.unitPicker2);

        final EditText textBox1 = (EditText) findViewById(R.id.editText1);
        final EditText textBox2 = (EditText) findViewById(R.id.editText2);
        // Default facts for Length, the category onResume selects.
        dykArray = R.array.dyk_unit_length;

        // Starting focus on the first box makes the first typed value convert from unit 1 to unit
        // 2. The picker listeners also use focus to choose a direction.
        textBox1.requestFocus();

        textBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Convert textBox1's value into textBox2
                if (textBox1.hasFocus()) {
                    // An empty box or a lone minus sign is not yet a number, so nothing is
                    // converted.
                    if (!s.toString().isEmpty() && !s.toString().equalsIgnoreCase("-")) {
                        // A leading dot gets a zero, ".5" becoming "0.5". The insert fires this
                        // watcher again, and that nested call converts "0.5".
                        if (s.charAt(0) == '.') {
                            s.insert(0, "0");
                        } else if (s.toString().equalsIgnoreCase("-.")) {
                            // Turns "-." into "-0.", and the re-fired watcher then converts that
                            // text.
                            s.insert(1, "0");
                        } else {

                            String fromValue = s.toString();
                            // Picker positions are passed as index strings, for example "0" and
                            // "1", not unit names.
                            String fromUnit = "" + numberPicker1.getValue();
                            String toUnit = "" + numberPicker2.getValue();
                            String convertedValue = convertValue(fromValue, fromUnit, toUnit, id);
                            // Writing into the other box fires its watcher too, but that watcher's
                            // focus check stops the value converting back.
                            textBox2.setText(convertedValue);
                        }

                    }
                }
            }
        });


        // Mirror of the first watcher: runs only while the second box has focus and writes the
        // converted value into the first box.
        textBox2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Convert textBox2's value into textBox1
                if (textBox2.hasFocus()) {

                    if (!s.toString().isEmpty() && !s.toString().equalsIgnoreCase("-")) {

                        if (s.charAt(0) == '.') {
                            s.insert(0, "0");
                        } else if (s.toString().equalsIgnoreCase("-.")) {
                            s.insert(1, "0");
                        } else {

                            String fromValue = s.toString();
                            String fromUnit = "" + numberPicker2.getValue();
                            String toUnit = "" + numberPicker1.getValue();
                            String convertedValue = convertValue(fromValue, fromUnit, toUnit, id);
                            textBox1.setText(convertedValue);

                        }

                    }
                }
            }
        });

        // Recomputes when unit 1 changes. For example, if box 1 has focus and holds "10" and this
        // picker moves to index 3, box 2 receives convertValue("10", "3", picker-2 index, id).
        // Otherwise box 2's text is converted from unit 2 to the new unit 1 into box 1.
        numberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String fromValue, fromUnit, toUnit;
                EditText toTextBox = null;

                if (textBox1.hasFocus()) {

                    fromValue = textBox1.getText().toString();
                    toTextBox = textBox2;
                    fromUnit = picker.getValue() + "";
                    toUnit = numberPicker2.getValue() + "";

                } else {

                    fromValue = textBox2.getText().toString();
                    toTextBox = textBox1;
                    fromUnit = numberPicker2.getValue() + "";
                    toUnit = picker.getValue() + "";

                }

                // If the chosen source box is empty, box 2 converts into box 1 instead. When both
                // boxes are empty, nothing is written.
                if (fromValue.isEmpty()) {
                    // Fall back to the value in textBox2
                    fromValue = textBox2.getText().toString();
                    toTextBox = textBox1;
                    fromUnit = numberPicker2.getValue() + "";
                    toUnit = picker.getValue() + "";
                }

                // Gets the directly typed value from TextBox1
                // and convert to Unit2.
                // OR
                // Gets the directly typed value from TextBox2
                // and convert to Unit1.
                if (!fromValue.isEmpty()) {
                    String convertedValue = convertValue(fromValue, fromUnit, toUnit, id);
                    toTextBox.setText(convertedValue);
                }
            }
        });

        // Recomputes when unit 2 changes. With box 1 focused, its text goes from unit 1 to the new
        // unit 2 into box 2; otherwise box 2's text goes from the new unit 2 to unit 1 into box 1.
        numberPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                String fromValue, fromUnit, toUnit;
                EditText toTextBox = null;
                if (textBox1.hasFocus()) {

                    fromValue = textBox1.getText().toString();
                    toTextBox = textBox2;
                    fromUnit = numberPicker1.getValue() + "";
                    toUnit = picker.getValue() + "";

                } else {

                    fromValue = textBox2.getText().toString();
                    toTextBox = textBox1;
                    fromUnit = picker.getValue() + "";
                    toUnit = numberPicker1.getValue() + "";
                }

                // The fallback uses the same direction as the else branch above: box 2 from unit 2
                // into box 1.
                if (fromValue.isEmpty()) {
                    // Fall back to the value in textBox2
                    fromValue = textBox2.getText().toString();
                    toTextBox = textBox1;
                    fromUnit = picker.getValue() + "";
                    toUnit = numberPicker1.getValue() + "";
                }

                // Gets the directly typed value from TextBox1
                // and convert to Unit2.
                // OR
                // Gets the directly typed value from TextBox2
                // and convert to Unit1.
                if (!fromValue.isEmpty()) {
                    String convertedValue = convertValue(fromValue, fromUnit, toUnit, id);
                    toTextBox.setText(convertedValue);
                }
            }
        });
    }

    /**
     * Type converting logic. Utility method which returns the converted value.
     *
     * @param fromValue Only value without units (Ex: "10.5" or "20.5") cannot
     *                  be "10km" or "20 meter".
     * @param fromUnit  Index of the source unit in the current unit list.
     * @param toUnit    Index of the target unit in the current unit list.
     * @param idVal     Menu item id of the selected unit category.
     * @return Converted value in string format.
     */
    private String convertValue(String fromValue, String fromUnit, String toUnit, int idVal) {
        // Prints each conversion's inputs to standard output.
        System.out.println("fromValue = " + fromValue + " fromUnit = " + fromUnit + " toUnit = " + toUnit);
        // Area is the result for any idVal matching no case below, including 0.
        UnitConverter unitConverter = new UnitConverter(UNIT_AREA);

        switch (idVal) {
            case R.id.unitArea:
                unitConverter = new UnitConverter(UNIT_AREA);
                break;
            case R.id.unitDataTransfer:
                unitConverter = new UnitConverter(UNIT_DATA_TRANSFER);
                break;
            case R.id.unitDigitalStorage:
                unitConverter = new UnitConverter(UNIT_DIGITAL_STORAGE);
                break;
            case R.id.unitEnergy:
                unitConverter = new UnitConverter(UNIT_ENERGY);
                break;
            case R.id.unitFrequency:
                unitConverter = new UnitConverter(UNIT_FREQUENCY);
                break;
            case R.id.unitFuelEconomy:
                unitConverter = new UnitConverter(UNIT_FUEL_ECONOMY);
                break;
            case R.id.unitLength:
                unitConverter = new UnitConverter(UNIT_LENGTH);
                break;
            case R.id.unitMass:
                unitConverter = new UnitConverter(UNIT_MASS);
                break;
            case R.id.unitPlaneAngle:
                unitConverter = new UnitConverter(UNIT_PLANE_ANGLE);
                break;
            case R.id.unitPressure:
                unitConverter = new UnitConverter(UNIT_PRESSURE);
                break;
            case R.id.unitSpeed:
                unitConverter = new UnitConverter(UNIT_SPEED);
                break;
            case R.id.unitTemperature:
                unitConverter = new UnitConverter(UNIT_TEMPERATURE);
                break;
            case R.id.unitTime:
                unitConverter = new UnitConverter(UNIT_TIME);
                break;
            case R.id.unitVolume:
                unitConverter = new UnitConverter(UNIT_VOLUME);
                break;
            default:
                break;
        }

        // Unit indexes come before the value in this call, the reverse of this method's own
        // parameter order.
        return unitConverter.convert(fromUnit, toUnit, fromValue);
    }

    @Override
    public void onBackPressed() {
        // Clears the instance before leaving, so getInstance returns null from here on and
        // onDestroy's check finds nothing to clear.
        this.ucActRunningInstance = null;
        finish();
        // Starts MainActivity explicitly instead of relying only on the back stack.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * Given the connection state, shows the facts of the last chosen category (held in dykArray)
     * when true, or the offline list when false.
     */
    public void updateUI(boolean connStatus) {
        if (connStatus) {
            NuovoUtil.populateDYK(dykArray, dykFactsViewFlipper, this);
        } else {
            NuovoUtil.populateDYK(R.array.dyk_nonet_unit, dykFactsViewFlipper, this);
        }
    }
}
