package com.melvilia.gamesdk.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AmountUtils {

    /**
     * Fen to yuan, e.g. 600 gives "6.00".
     */
    public static String format(long cents) {
        // An exact shift of two places: 1999 gives "19.99".
        return format(BigDecimal.valueOf(cents).movePointLeft(2).doubleValue());
    }

    /**
     * Yuan with two places, e.g. 6 gives "6.00".
     */
    public static String format(double yuan) {
        // Half-even rounding: 2.345 gives "2.34".
        return new DecimalFormat("0.00").format(BigDecimal.valueOf(yuan));
    }
}
