/*
 * Static text helpers: blank checks for strings, trimmed text of input views, and the money, date
 * and phone formats the screens show.
 */
package cn.raldatro.goodearn.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextHelper {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * The view's text with surrounding whitespace removed; never null.
     */
    public static String getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * True when the view holds no text other than whitespace.
     */
    public static boolean isEmpty(TextView view) {
        return getText(view).length() == 0;
    }

    public static boolean isNotEmpty(TextView view) {
        return !isEmpty(view);
    }

    /**
     * Amount in fen shown in yuan with two decimals, for example 1234 becomes "12.34".
     */
    public static String formatMoney(long fen) {
        return PriceFormatter.format(PriceFormatter.divide(fen, 100, 2));
    }

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The month after the given time, as "yyyy-MM": orders confirmed in one month are paid out on
     * the 25th of the next ("收货后次月25号结算"). The time is read from its "yyyy-MM" start, so
     * both "2019-03-15" and "2019-03-15 12:00:00" give "2019-04". Unreadable text gives "".
     */
    public static String formatYearMonth(String time) {
        if (isBlank(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time.trim()));
            calendar.add(Calendar.MONTH, 1);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Hides the middle four digits of an 11-digit phone number: 13812345678 becomes 138****5678.
     * Other text is returned as it is.
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
