/*
 * Gives callers one util class for string checks. The blank, empty and case-insensitive checks
 * forward to the commons-lang3 class of the same name, which is why that class is written out in
 * full. The number-format checks forward to CommonUtils.
 */
package com.norvavel.om.client.util;

import com.norvavel.om.client.storageservice.common.CommonUtils;

/**
 * String tests on top of commons-lang3, null-safe throughout.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return org.apache.commons.lang3.StringUtils.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, this is also true for a string of whitespace only.
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(str);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(str1, str2);
    }

    public static boolean isLong(String number) {
        return CommonUtils.isLong(number);
    }

    public static boolean isInteger(String number) {
        return CommonUtils.isInteger(number);
    }
}
