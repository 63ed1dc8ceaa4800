/*
 * Converts a numeric value, given as a string, between two units of one measurement category
 * chosen when the object is built. The constructor fills one factor table per category and copies
 * the unit names of the chosen category into two name lists. convert then finds each unit's
 * position with indexOf and reads the factor at that same position in the category's table. Most
 * categories divide the source factor by the target factor and multiply the value by the result,
 * while fuel economy can divide a factor by the value and temperature uses fixed formulas. Each
 * result goes through NuovoUtil.formatDoubleValue before it is returned.
 */
package com.telronia.nuovoutils.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance serves a single category for its whole life, because convertType and the name lists
 * are set only in the constructor, so converting in another category needs a new instance.
 */
public class UnitConverter
{
    /**
     * These strings are the same ones written as literal case labels in both switches below, so a
     * new category key has to be added in each of those places as well.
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
     * Each table names its units "0" upward in order, so a unit's name equals its array index.
     * Every table has one entry with factor 1.0, and for the ratio-based categories the other
     * factors are measured against that entry.
     */
    Unit areaUnits[];
    Unit dataTransferUnits[];
    Unit digitalStorageUnits[];
    Unit energyUnits[];
    Unit frequencyUnits[];
    Unit fuelEconomyUnits[];
    Unit lengthUnits[];
    Unit massUnits[];
    Unit planeAngleUnit[];
    Unit pressureUnit[];
    Unit speedUnit[];
    Unit temperatureUnit[];
    Unit timeUnit[];
    Unit volumeUnit[];

    /**
     * Selects the branch used by convert; it stays empty when the constructor's type matches no
     * category.
     */
    String convertType;
    /**
     * Both lists receive the same names in the same order, so indexOf gives the same table index
     * whichever list is searched.
     */
    List unitList1;
    List unitList2;
    /**
     * Builds every table whatever the type is, then fills the lists only for the matching
     * category. Matching is exact and case-sensitive, and a null type makes the string switch
     * throw NullPointerException.
     */
    public UnitConverter(String type)
    {
        convertType = "";
        areaUnits = new Unit[]{new Unit("0", 1000000D), new Unit("1", 1D), new Unit("2", 2590000D),
            new Unit("3", 0.83610000000000001D), new Unit("4", 0.0929D), new Unit("5", 0.000645D), new Unit("6", 10000D), new Unit("7", 4046.86D)
        };
        dataTransferUnits = new Unit[]{new Unit("0", 1D), new Unit("1", 1000D), new Unit("2", 8000D), new Unit("3", 1024D), new Unit("4", 1000000D),
            new Unit("5", 8000000D), new Unit("6", 1049000D), new Unit("7", 1000000000D), new Unit("8", 8000000000D), new Unit("9", 1074000000D), new Unit("10", 1000000000000D),
            new Unit("11", 8000000000000D), new Unit("12", 1100000000000D)
        };
        digitalStorageUnits = new Unit[]{new Unit("0", 0.125D), new Unit("1", 125D), new Unit("2", 128D), new Unit("3", 125000D), new Unit("4", 131072D),
            new Unit("5", 125000000D), new Unit("6", 134217728D), new Unit("7", 125000000000D), new Unit("8", 137438953472D), new Unit("9", 125000000000000D),
            new Unit("10", 140700000000000D), new Unit("11", 1D), new Unit("12", 1000D), new Unit("13", 1024D), new Unit("14", 1000000D), new Unit("15", 1049000D),
            new Unit("16", 1000000000D), new Unit("17", 1074000000D), new Unit("18", 1000000000000D), new Unit("19", 1100000000000D), new Unit("20", 1000000000000000D),
            new Unit("21", 1126000000000000D)
        };
        energyUnits = new Unit[]{new Unit("0", 1.0D), new Unit("1", 1000D), new Unit("2", 4.184D), new Unit("3", 4184D), new Unit("4", 3600D),
            new Unit("5", 3600000D), new Unit("6", 1.6021999999999999E-019D), new Unit("7", 1055.06D), new Unit("8", 105500000D), new Unit("9", 1.3558000000000001D)
        };
        frequencyUnits = new Unit[]{new Unit("0", 1D), new Unit("1", 1000D), new Unit("2", 1000000D), new Unit("3", 1000000000D)};
        fuelEconomyUnits = new Unit[]{new Unit("0", 2.35215D), new Unit("1", 2.82481D), new Unit("2", 1.0D), new Unit("3", 100D)};
        lengthUnits = new Unit[]{
            new Unit("0", 1000D), new Unit("1", 1.0D), new Unit("2", 0.01D), new Unit("3", 0.001D), new Unit("4", 1.0E-6D), new Unit("5", 1.0E-9D),
            new Unit("6", 1609.34D), new Unit("7", 0.9144D), new Unit("8", 0.3048D), new Unit("9", 0.0254D), new Unit("10", 1852D)
        };
        massUnits = new Unit[]{new Unit("0", 1000D), new Unit("1", 1.0D), new Unit("2", 0.001D), new Unit("3", 1.0E-6D),
            new Unit("4", 1.0E-9D), new Unit("5", 1016.05D), new Unit("6", 907.185D), new Unit("7", 6.35D),
            new Unit("8", 0.453D), new Unit("9", 0.0283D)
        };
        planeAngleUnit = new Unit[]{new Unit("0", 1.0D), new Unit("1", 1.11111D), new Unit("2", 17.4533D), new Unit("3", 60D),
            new Unit("4", 0.017453299999999999D), new Unit("5", 3600D)
        };
        pressureUnit = new Unit[]{new Unit("0", 101325.3354D), new Unit("1", 100000D), new Unit("2", 1.0D), new Unit("3", 6894.7448D),
            new Unit("4", 133.32231D)
        };
        speedUnit = new Unit[]{new Unit("0", 0.44704D), new Unit("1", 0.3048D), new Unit("2", 1.0D), new Unit("3", 0.2777D), new Unit("4", 0.51444D)
        };
        temperatureUnit = new Unit[]{new Unit("0", 1.0D), new Unit("1", -17.77D), new Unit("2", -273.15D)
        };
        timeUnit = new Unit[]{new Unit("0", 1.0E-9D), new Unit("1", 1.0E-6D), new Unit("2", 0.001D), new Unit("3", 1D), new Unit("4", 60D), new Unit("5", 3600D),
            new Unit("6", 86400D), new Unit("7", 604800D), new Unit("8", 2628000D), new Unit("9", 31536000D), new Unit("10", 315360000D), new Unit("11", 3153600000D)
        };
        volumeUnit = new Unit[]{new Unit("0", 3.7854D), new Unit("1", 0.9463D), new Unit("2", 0.4731D), new Unit("3", 0.24D),
            new Unit("4", 0.0295D), new Unit("5", 0.0147D), new Unit("6", 0.0049D), new Unit("7", 1000D), new Unit("8", 1.0D),
            new Unit("9", 0.001D), new Unit("10", 4.546D), new Unit("11", 1.1365D), new Unit("12", 0.5682D), new Unit("13", 0.2841D),
            new Unit("14", 0.0284D), new Unit("15", 0.0177D), new Unit("16", 0.0059D), new Unit("17", 28.3168D), new Unit("18", 0.0163D)
        };
        unitList1 = new ArrayList();
        unitList2 = new ArrayList();
        switch(type)
        {
            // An unrecognized type leaves both lists empty and convertType empty, so convert later
            // takes its own default branch and returns the value multiplied by 1.0.
            default:
                break;

            case "unitArea":
            {
                convertType = "unitArea";
                // List order must follow table order, since convert uses a name's list index as
                // its array index.
                for(Unit unit : areaUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitFrequency":
            {
                convertType = "unitFrequency";
                for(Unit unit : frequencyUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitSpeed":
            {
                convertType = "unitSpeed";
                for(Unit unit : speedUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitFuelEconomy":
            {
                convertType = "unitFuelEconomy";
                for(Unit unit : fuelEconomyUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitMass":
            {
                convertType = "unitMass";
                for(Unit unit : massUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitTime":
            {
                convertType = "unitTime";
                for(Unit unit : timeUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitEnergy":
            {
                convertType = "unitEnergy";
                for(Unit unit : energyUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitDigitalStorage":
            {
                convertType = "unitDigitalStorage";
                for(Unit unit : digitalStorageUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitDataTransfer":
            {
                convertType = "unitDataTransfer";
                for(Unit unit : dataTransferUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitLength":
            {
                convertType = "unitLength";
                for(Unit unit : lengthUnits)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitVolume":
            {
                convertType = "unitVolume";
                for(Unit unit : volumeUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitTemperature":
            {
                convertType = "unitTemperature";
                for(Unit unit : temperatureUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitPlaneAngle":
            {
                convertType = "unitPlaneAngle";
                for(Unit unit : planeAngleUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }

            case "unitPressure":
            {
                convertType = "unitPressure";
                for(Unit unit : pressureUnit)
                {
                    unitList1.add(unit.name);
                    unitList2.add(unit.name);
                }
                break;
            }
        }

    }

    /**
     * Outside temperature, FromUnit and ToUnit must be names held in the lists; indexOf returns -1
     * for any other name and the array read then throws ArrayIndexOutOfBoundsException. Value must
     * parse as a double, or parseDouble throws NumberFormatException.
     */
    public String convert(String FromUnit, String ToUnit,String Value)
    {
        // Stays 1.0 when the switch matches no category, so the parsed value comes back unchanged.
        Double Factor = 1.0D;
        // Stays 1.0 and is returned for temperature when FromUnit is not "0", "1" or "2" and
        // differs from ToUnit.
        Double Converted = 1.0D;
        // When set, the final step computes Factor divided by the value instead of the value times
        // Factor.
        boolean revConvFlag = false;
        switch(convertType)
        {
            default:
                break;

            case "unitArea":
            {
                // Source factor over target factor; for example, from "6" (10000) to "1" (1.0)
                // gives Factor 10000, so a Value of 2 becomes 20000.
                Factor = areaUnits[unitList1.indexOf(FromUnit)].conversionFactor / areaUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitFrequency":
            {
                Factor = frequencyUnits[unitList1.indexOf(FromUnit)].conversionFactor / frequencyUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitSpeed":
            {
                Factor = speedUnit[unitList1.indexOf(FromUnit)].conversionFactor / speedUnit[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitFuelEconomy":
            {
                // Both units are "3", so Factor is 100 / 100 = 1 and the value passes through the
                // multiply step unchanged.
                if(FromUnit.equalsIgnoreCase("3") && ToUnit.equalsIgnoreCase("3"))
                {
                    Factor = fuelEconomyUnits[unitList1.indexOf(ToUnit)].conversionFactor / fuelEconomyUnits[unitList2.indexOf(FromUnit)].conversionFactor;
                } else
                if(FromUnit.equalsIgnoreCase("3"))
                {
                    // Factor is the target's factor times 100, later divided by the value; for
                    // example, from "3" to "2" (1.0) with Value 5 gives 100 / 5 = 20.
                    Factor = fuelEconomyUnits[unitList1.indexOf(ToUnit)].conversionFactor * fuelEconomyUnits[unitList2.indexOf(FromUnit)].conversionFactor;
                    revConvFlag = true;
                } else
                if(ToUnit.equalsIgnoreCase("3"))
                {
                    // Factor is the source's factor times 100, later divided by the value; for
                    // example, from "0" (2.35215) to "3" with Value 10 gives 235.215 / 10 =
                    // 23.5215.
                    Factor = fuelEconomyUnits[unitList1.indexOf(FromUnit)].conversionFactor * fuelEconomyUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                    revConvFlag = true;
                } else
                {
                    // Here the ratio is target over source, unlike most categories; from "2" (1.0)
                    // to "0" (2.35215) with Value 10 gives 23.5215.
                    Factor = fuelEconomyUnits[unitList1.indexOf(ToUnit)].conversionFactor / fuelEconomyUnits[unitList2.indexOf(FromUnit)].conversionFactor;
                }
                break;
            }

            case "unitMass":
            {
                Factor = massUnits[unitList1.indexOf(FromUnit)].conversionFactor / massUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitPlaneAngle":
            {
                // The ratio is target factor over source factor; from "0" (1.0) to "3" (60) gives
                // Factor 60, so a Value of 2 becomes 120.
                Factor = planeAngleUnit[unitList1.indexOf(ToUnit)].conversionFactor / planeAngleUnit[unitList2.indexOf(FromUnit)].conversionFactor;
                break;
            }

            case "unitPressure":
            {
                Factor = pressureUnit[unitList1.indexOf(FromUnit)].conversionFactor / pressureUnit[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitTime":
            {
                // From "5" (3600) to "4" (60) gives Factor 60, so a Value of 2 becomes 120.
                Factor = timeUnit[unitList1.indexOf(FromUnit)].conversionFactor / timeUnit[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitEnergy":
            {
                Factor = energyUnits[unitList1.indexOf(FromUnit)].conversionFactor / energyUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitDigitalStorage":
            {
                Factor = digitalStorageUnits[unitList1.indexOf(FromUnit)].conversionFactor / digitalStorageUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitDataTransfer":
            {
                Factor = dataTransferUnits[unitList1.indexOf(FromUnit)].conversionFactor / dataTransferUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitLength":
            {
                // From "0" (1000) to "6" (1609.34) gives Factor of about 0.621371, so a Value of
                // 10 becomes about 6.21371.
                Factor = lengthUnits[unitList1.indexOf(FromUnit)].conversionFactor / lengthUnits[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitVolume":
            {
                Factor = volumeUnit[unitList1.indexOf(FromUnit)].conversionFactor / volumeUnit[unitList2.indexOf(ToUnit)].conversionFactor;
                break;
            }

            case "unitTemperature":
            {
                // Temperature skips Factor entirely, and each branch stores its result in
                // Converted directly. Equal names return the parsed value as is.
                if(FromUnit.equalsIgnoreCase(ToUnit))
                {
                    Converted = Double.valueOf(Value);
                    break;
                }
                if(FromUnit.equalsIgnoreCase("0"))
                {
                    // Any ToUnit other than "1" falls to the Kelvin formula. Example: 100 gives 9
                    // * 20 + 32 = 212.
                    if(ToUnit.equalsIgnoreCase("1")) //Celsius to Fahrenheit
                    {
                        Converted = 9D * (Double.parseDouble(Value)/ 5D) + 32D;
                    } else                          //Celsius to Kelvin
                    {
                        Converted = Double.parseDouble(Value) + 273.15D;
                    }
                    break;
                }
                if(FromUnit.equalsIgnoreCase("1"))
                {
                    // Any ToUnit other than "0" falls to the Kelvin formula below.
                    if(ToUnit.equalsIgnoreCase("0")) //Fahrenheit to Celsius
                    {
                        Converted = (Double.parseDouble(Value) - 32D) * 5D / 9D;
                    } else                           //Fahrenheit to Kelvin
                    {
                        // Example: 212 gives 0.5555555555555556 * 180 + 273.15 = 373.15, the same
                        // scaling as the Celsius line above.
                        Converted = 0.5555555555555556D * (Double.parseDouble(Value) - 32D) + 273.15D;
                    }
                    break;
                }
                // A FromUnit other than "0", "1" or "2" matches none of these blocks, leaving
                // Converted at 1.0.
                if(FromUnit.equalsIgnoreCase("2"))
                {
                    // Any ToUnit other than "0" falls to the Fahrenheit formula.
                    if(ToUnit.equalsIgnoreCase("0")) //Kelvin to Celsius
                    {
                        Converted = Double.parseDouble(Value) - 273.15D;
                    } else                          //Kelvin to Fahrenheit
                    {
                        // Example: 373.15 gives 1.8 * 100 + 32 = 212.
                        Converted = 1.8D * (Double.parseDouble(Value) - 273.15D) + 32D;
                    }
                }
                break;
            }
        }
        // Temperature is excluded because Converted already holds its result; multiplying here
        // would overwrite it with the value times the default Factor of 1.0.
        if(!revConvFlag && !convertType.equalsIgnoreCase("unitTemperature"))
        {
            Converted = Double.parseDouble(Value) * Factor;
        }else
        if(revConvFlag)
        {
            // Double division, so a Value of 0 yields Infinity for a positive Factor rather than
            // throwing.
            Converted = Factor / Double.parseDouble(Value);
        }
        // Every branch, including the unknown-category default, returns through
        // NuovoUtil.formatDoubleValue called with false.
        return NuovoUtil.formatDoubleValue(Converted, false);
    }
}
