/* Stand-in for AndroidUtilCode (com.blankj:utilcode): regex checks. Not the real library. */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** A 1 followed by ten digits. */
    private static final String REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$";
    /** A scheme, "://" and no white space. */
    private static final String REGEX_URL = "[a-zA-Z]+://[^\\s]*";

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(REGEX_MOBILE_SIMPLE, input);
    }

    public static boolean isURL(CharSequence input) {
        return isMatch(REGEX_URL, input);
    }

    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
