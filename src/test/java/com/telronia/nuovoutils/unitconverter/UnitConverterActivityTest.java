/*
 * Robolectric tests of the unit converter screen, opened from the home screen's "Unit Converter"
 * tile. Small helpers drive it as a user would: pickCategory chooses a category in the navigation
 * drawer, type fills one of the two boxes after focusing it, and turn moves a unit picker and
 * fires its listener. The tests check the default length category, conversion in either direction
 * and on picker turns, one value for every category, the "did you know" facts that follow the
 * network connection, and back navigation.
 */
package com.telronia.nuovoutils.unitconverter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterActivityTest {

    static UnitConverterActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(UnitConverterActivity.class,
                MainActivityTest.tapTile(main, "Unit Converter")).setup().get();
    }

    static void pickCategory(UnitConverterActivity activity, int itemId) {
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        // The menu action only queues some of its effects, such as closing the drawer, so the main
        // looper is idled before the caller checks the result.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(UnitConverterActivity activity, int id, String value) {
        EditText box = (EditText) activity.findViewById(id);
        // Focus comes first because the screen converts from the focused box into the other;
        // without it, typing into the second box would not convert back.
        box.requestFocus();
        box.setText(value);
    }

    /** Turns the picker to the index as a finger would, firing its listener. */
    static void turn(UnitConverterActivity activity, int id, int index) {
        NumberPicker picker = (NumberPicker) activity.findViewById(id);
        int old = picker.getValue();
        // Setting the value in code does not notify the picker's listener, so the listener is
        // called directly with the old and new index.
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    static String text(UnitConverterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String firstFact(UnitConverterActivity activity) {
        // Only the flipper's first child is read; it holds the first fact of whichever list the
        // screen chose.
        ViewFlipper facts = (ViewFlipper) activity.findViewById(R.id.dykFactsViewFlipper);
        return ((TextView) facts.getChildAt(0)).getText().toString();
    }

    @Test
    public void opensOnLengthAndTheDrawerSwitchesCategories() {
        UnitConverterActivity activity = openFromHome();
        NumberPicker picker1 = (NumberPicker) activity.findViewById(R.id.unitPicker1);
        NumberPicker picker2 = (NumberPicker) activity.findViewById(R.id.unitPicker2);
        String[] lengths = activity.getResources().getStringArray(R.array.length_array);
        assertArrayEquals(lengths, picker1.getDisplayedValues());
        // Length opens with its first unit on the left and its second on the right.
        assertEquals(0, picker1.getValue());
        assertEquals(1, picker2.getValue());
        // Fourteen menu entries, one per category checked in
        // everyCategoryConvertsThroughTheScreen.
        assertEquals(14, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        pickCategory(activity, R.id.unitTemperature);
        // Picking a category also closes the open drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertArrayEquals(new String[]{"Celsius", "Fahrenheit", "Kelvin"}, picker2.getDisplayedValues());
        assertEquals(2, picker2.getMaxValue());
        assertEquals(activity.getResources().getStringArray(R.array.dyk_unit_temperature)[0], firstFact(activity));
    }

    @Test
    public void typingConvertsEitherWayAndCompletesPartialNumbers() {
        UnitConverterActivity activity = openFromHome();
        type(activity, R.id.editText1, "2.5");
        // The first two length units differ by a factor of 1000: 2.5 becomes 2500, and 750 in the
        // second box becomes 0.75 in the first.
        assertEquals("2500", text(activity, R.id.editText2));
        type(activity, R.id.editText2, "750");
        assertEquals("0.75", text(activity, R.id.editText1));
        // A partial number is completed in the box itself, ".5" to "0.5", and then converted as
        // 0.5.
        type(activity, R.id.editText1, ".5");
        assertEquals("0.5", text(activity, R.id.editText1));
        assertEquals("500", text(activity, R.id.editText2));
        // "-." is completed to "-0." and converts as zero; an empty box also gives 0.
        type(activity, R.id.editText1, "-.");
        assertEquals("-0.", text(activity, R.id.editText1));
        assertEquals("0", text(activity, R.id.editText2));
        type(activity, R.id.editText1, "");
        assertEquals("0", text(activity, R.id.editText2));
    }

    @Test
    public void turningEitherPickerConvertsAgain() {
        UnitConverterActivity activity = openFromHome();
        type(activity, R.id.editText1, "3");
        // With 3 in the first box, the right unit moves to index 2 and gives 300000; the left unit
        // moving to index 1 then divides it by 1000 to 300.
        turn(activity, R.id.unitPicker2, 2);
        assertEquals("300000", text(activity, R.id.editText2));
        turn(activity, R.id.unitPicker1, 1);
        assertEquals("300", text(activity, R.id.editText2));
        // With the second box in focus, its value converts into the first
        activity.findViewById(R.id.editText2).requestFocus();
        // The 300 in the second box is converted into left unit 6 and written to the first box.
        turn(activity, R.id.unitPicker1, 6);
        assertEquals("0.00186411821", text(activity, R.id.editText1));
    }

    @Test
    public void everyCategoryConvertsThroughTheScreen() {
        UnitConverterActivity activity = openFromHome();
        int[] categories = {R.id.unitArea, R.id.unitDataTransfer, R.id.unitDigitalStorage, R.id.unitEnergy,
                R.id.unitFrequency, R.id.unitFuelEconomy, R.id.unitLength, R.id.unitMass, R.id.unitPlaneAngle,
                R.id.unitPressure, R.id.unitSpeed, R.id.unitTemperature, R.id.unitTime, R.id.unitVolume};
        // 1 of each category's first unit in its second unit
        String[] expected = {"1000000", "0.001", "0.001", "0.001", "0.001", "1.200948069", "1000", "1000",
                "1.11111", "1.013253354", "1.466666667", "33.8", "0.001", "4.000211349"};
        for (int i = 0; i < categories.length; i++) {
            pickCategory(activity, categories[i]);
            type(activity, R.id.editText1, "1");
            assertEquals(expected[i], text(activity, R.id.editText2));
        }
        // Fuel economy to litres per 100 km and back
        pickCategory(activity, R.id.unitFuelEconomy);
        // Right unit 3 is the inverse kind: 50 gives 4.7043 and 5 gives 47.043, both products near
        // 235.2, so the value divides a constant rather than multiplying.
        turn(activity, R.id.unitPicker2, 3);
        type(activity, R.id.editText1, "50");
        assertEquals("4.7043", text(activity, R.id.editText2));
        type(activity, R.id.editText2, "5");
        assertEquals("47.043", text(activity, R.id.editText1));
        // Kelvin to Fahrenheit
        pickCategory(activity, R.id.unitTemperature);
        // Only the left picker is turned to Kelvin; 373.15 giving 212 shows the right picker still
        // on Fahrenheit after switching category.
        turn(activity, R.id.unitPicker1, 2);
        type(activity, R.id.editText1, "373.15");
        assertEquals("212", text(activity, R.id.editText2));
    }

    @Test
    public void factsFollowTheConnectionAndItsChanges() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later in the test.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // Connectivity is cleared before opening, so the screen's first facts come from the
        // offline list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UnitConverterActivity activity = openFromHome();
        String offline = activity.getResources().getStringArray(R.array.dyk_nonet_unit)[0];
        assertEquals(offline, firstFact(activity));
        pickCategory(activity, R.id.unitMass);
        // Changing category while offline keeps the offline facts.
        assertEquals(offline, firstFact(activity));

        // The phone's connectivity broadcast brings back the category's own facts
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // The broadcast lets the screen re-check connectivity; idling the looper runs its receiver
        // before the fact is read.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Back online, the facts are those of the category last chosen, mass, not length.
        assertEquals(activity.getResources().getStringArray(R.array.dyk_unit_mass)[0], firstFact(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offline, firstFact(activity));
    }

    @Test
    public void backReturnsToANewHomeScreen() {
        UnitConverterActivity activity = openFromHome();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving clears the screen's static instance, so getInstance returns null once it is
        // finishing.
        assertEquals(null, UnitConverterActivity.getInstance());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
