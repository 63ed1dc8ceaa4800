/*
 * Opens the calculator from the home grid and checks its display after key sequences; press clicks
 * each key, found by its label, and then reads the display.
 */
package com.telronia.nuovoutils.calculator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telronia.nuovoutils.R;
import com.telronia.nuovoutils.activity.MainActivity;
import com.telronia.nuovoutils.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NormalCalculatorActivityTest {

    /** Presses the keys, one character each, and returns the display. */
    static String press(NormalCalculatorActivity calculator, String keys) {
        for (char key : keys.toCharArray()) {
            findKey(calculator.findViewById(android.R.id.content), String.valueOf(key)).performClick();
        }
        return ((TextView) calculator.findViewById(R.id.calcDisplay)).getText().toString();
    }

    /**
     * Returns the first Button, in depth-first order, whose text equals the key, or null. A
     * character with no key then fails in press with a NullPointerException, so every character in
     * a sequence must be an exact key label, including the multiplication, division and minus
     * signs, which are not the ASCII characters.
     */
    private static Button findKey(View view, String key) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findKey(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void computesChainedOperationsAsAPocketCalculator() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NormalCalculatorActivity calculator = Robolectric.buildActivity(NormalCalculatorActivity.class,
                MainActivityTest.tapTile(main, "Calculator")).setup().get();
        assertEquals("20", press(calculator, "12.5+7.5="));
        // C clears the display to an empty string, not to 0.
        assertEquals("", press(calculator, "C"));
        // Operations run left to right rather than by precedence: 2+3 gives 5, then ×4 gives 20.
        assertEquals("20", press(calculator, "2+3×4="));
        // The result starts the next operation
        assertEquals("5", press(calculator, "÷4="));
        assertEquals("3", press(calculator, "C9÷3="));
        // The second point press is expected to leave the value at .5, which is shown as 0.5.
        assertEquals("0.5", press(calculator, "C.5.="));
        // The minus key's label is the Unicode minus sign, yet the result -2 is shown with an
        // ASCII hyphen.
        assertEquals("-2", press(calculator, "C1−3="));

        // Back starts a new home screen rather than returning to the one the tile finished.
        calculator.onBackPressed();
        assertTrue(calculator.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());
    }
}
