/*
 * Maps numeric setting positions to fixed English display labels, with a fallback label for any
 * value outside the listed cases.
 */
package com.tellalin.bosehear.utils;

public class LabelFormatter {
    public static String getAwarenessLabel(int position) {
        switch (position) {
            case 0:
                return "Everywhere";
            case 1:
                return "Front";
            // Positions 1 and 2 share the label "Front".
            case 2:
                return "Front";
            case 3:
                return "Focused";
            default:
                return "Unknown";
        }
    }

    public static String getEarsLabel(int position) {
        switch (position) {
            case 1:
                return "Left Ear";
            case 2:
                return "Right Ear";
            case 3:
                return "Both Ears";
            // Position 0, negative values and anything above 3 all give "No Ears".
            default:
                return "No Ears";
        }
    }

    public static String getBoostLabel(int position) {
        switch (position) {
            case 0:
                return "NO BOOST";
            case 1:
                return "SOME BOOST";
            case 2:
                return "MORE BOOST";
            default:
                // Any position outside 0..2 gives the unknown label.
                return "UNKNOWN BOOST";
        }
    }
}
