/*
 * Tests the default locale's country code against a fixed list of two-letter uppercase codes.
 */
package com.jalnoren.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryUtil {
    /** 欧洲经济区、英国、瑞士与美国 */
    private static final List<String> EUROPE_OR_US = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB", "CH", "US");

    /** 按系统地区判断 */
    public static boolean isEuropeOrUS() {
        // An unset country is an empty string, which is not in the list, so the result is false.
        return EUROPE_OR_US.contains(Locale.getDefault().getCountry());
    }
}
