/*
 * Checks UnitConverter's results for several unit categories, with units picked by index and
 * values given and expected as strings. Length, data transfer, storage and angle cases expect a
 * plain ratio; temperature expects offsets that depend on the pair; fuel economy expects
 * reciprocals.
 */
package com.telronia.nuovoutils.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UnitConverterTest {

    /**
     * Indices go in as their decimal strings, and each call builds a new converter, so no state
     * carries over between assertions.
     */
    private static String convert(String category, int from, int to, String value) {
        return new UnitConverter(category).convert(String.valueOf(from), String.valueOf(to), value);
    }

    @Test
    public void linearCategoriesScaleByTheRatioOfTheirFactors() {
        // The expected "2500" rather than "2500.0" also pins the output format: whole results
        // carry no fraction.
        assertEquals("2500", convert("unitLength", 0, 1, "2.5"));
        assertEquals("24", convert("unitDataTransfer", 2, 1, "3"));
        // A megabit is 125 kilobytes
        assertEquals("125", convert("unitDigitalStorage", 3, 12, "1"));
        // This is the inverse of the previous case: 1000 divided by 125 gives 8.
        assertEquals("8", convert("unitDigitalStorage", 12, 3, "1000"));
        assertEquals("120", convert("unitPlaneAngle", 0, 3, "2"));
    }

    @Test
    public void temperatureUsesEachPairsOffsets() {
        assertEquals("212", convert("unitTemperature", 0, 1, "100"));
        assertEquals("373.15", convert("unitTemperature", 0, 2, "100"));
        assertEquals("100", convert("unitTemperature", 1, 0, "212"));
        assertEquals("373.15", convert("unitTemperature", 1, 2, "212"));
        assertEquals("26.85", convert("unitTemperature", 2, 0, "300"));
        assertEquals("-40", convert("unitTemperature", 2, 1, "233.15"));
    }

    @Test
    public void fuelEconomyIsReciprocalAgainstLitresPer100Km() {
        // 20 and 5 multiply to 100, so the answer is 5 in both directions between units 2 and 3.
        assertEquals("5", convert("unitFuelEconomy", 2, 3, "20"));
        assertEquals("5", convert("unitFuelEconomy", 3, 2, "20"));
        // Non-terminating results are expected to ten decimal places.
        assertEquals("0.4251429543", convert("unitFuelEconomy", 0, 2, "1"));
        // A zero input in a reciprocal pair is expected to print as Java's "Infinity", not as an
        // error.
        assertEquals("Infinity", convert("unitFuelEconomy", 3, 0, "0"));
    }

    @Test
    public void theSameUnitOnBothSidesKeepsTheValue() {
        // Converting to the same unit must return the input unchanged, including a negative value
        // with a fraction.
        assertEquals("-12.5", convert("unitTemperature", 2, 2, "-12.5"));
        assertEquals("7", convert("unitFuelEconomy", 3, 3, "7"));
        assertEquals("7", convert("unitVolume", 4, 4, "7"));
    }
}
