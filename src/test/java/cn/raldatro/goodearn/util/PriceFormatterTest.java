package cn.raldatro.goodearn.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decimal maths and money formats behind every price, rebate and earnings figure. */
@RunWith(RobolectricTestRunner.class)
public class PriceFormatterTest {

    @Test
    public void decimalMathsHasNoBinaryErrorsAndRoundsHalfUp() {
        assertEquals(0.3, PriceFormatter.multiply(0.1, 3), 0);
        assertEquals(0.2, PriceFormatter.subtract(0.3, 0.1), 0);
        assertEquals(0.33, PriceFormatter.divide(1, 3, 2), 0);
        assertEquals(0.67, PriceFormatter.divide(2, 3, 2), 0);
        assertEquals(0.6666666667, PriceFormatter.divide(2, 3), 0);
        // 2.675 is 2.67499.. as a double; the decimal text rounds half up
        assertEquals(2.68, PriceFormatter.round(2.675, 2), 0);
        assertEquals("19.90", PriceFormatter.format(19.9));
        assertEquals("5.00", PriceFormatter.format(5));
        assertEquals("0.13", PriceFormatter.format(0.125));
    }

    @Test
    public void formatMoneyShowsFenAsYuan() {
        assertEquals("12.34", TextHelper.formatMoney(1234));
        assertEquals("0.05", TextHelper.formatMoney(5));
        assertEquals("0.00", TextHelper.formatMoney(0));
        assertEquals("1000.00", TextHelper.formatMoney(100000));
        assertEquals("-8.00", TextHelper.formatMoney(-800));
    }
}
