/*
 * Decimal arithmetic for prices and rates through BigDecimal, so that for example 0.1 * 3 gives
 * 0.3 and not 0.30000000000000004, and the two-decimal money format.
 */
package cn.raldatro.goodearn.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceFormatter {

    /**
     * Scale used by divide(double, double), where the caller gives none.
     */
    private static final int DEFAULT_SCALE = 10;

    public static double divide(double dividend, double divisor) {
        return divide(dividend, divisor, DEFAULT_SCALE);
    }

    /**
     * Divides and rounds half up to scale decimals, for example 1990 / 100 to 2 places is 19.9.
     */
    public static double divide(double dividend, double divisor, int scale) {
        return new BigDecimal(Double.toString(dividend))
                .divide(new BigDecimal(Double.toString(divisor)), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double subtract(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Two decimals, rounded half up, for example 19.9 becomes "19.90".
     */
    public static String format(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
