package com.telronia.nuovoutils.util;

/**
 * One entry of a UnitConverter table: the unit's name (its index as a string) and its size in the
 * category's factor-1 unit.
 */
public class Unit
{
    String name;
    double conversionFactor;

    public Unit(String name, double conversionFactor)
    {
        this.name = name;
        this.conversionFactor = conversionFactor;
    }
}
