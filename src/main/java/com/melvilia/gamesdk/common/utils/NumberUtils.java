package com.melvilia.gamesdk.common.utils;

public class NumberUtils {

    /**
     * Text that is not a number, null included, gives 0.
     */
    public static double toDouble(String value) {
        try {
            // Spaces around the number are allowed: " 6.5 " gives 6.5.
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0D;
        }
    }
}
