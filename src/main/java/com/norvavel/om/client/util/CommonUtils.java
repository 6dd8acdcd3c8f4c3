/*
 * Validates caller parameters, tests address and number formats, and finds directories relative to
 * where this class was loaded. Each check method either returns normally or throws a NorvaVelExcep
 * with a matching NorvaVelError on the first bad value, logging before it throws. The format tests
 * return booleans and never throw. getApiJarParentDir builds on getJarPath.
 */
package com.norvavel.om.client.util;

import com.norvavel.om.client.common.Constants;
import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelExcep;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Parameter checks that throw NorvaVelExcep, format tests and the program's directories.
 */
public final class CommonUtils {
    private static final Logger LOGGER = Logger.getLogger(CommonUtils.class);

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Checks only the characters and the length, 2 to 45 hex digits, colons or dots, so "::1"
     * matches; isIpFormat also requires a colon.
     */
    private static final Pattern IPV6 = Pattern.compile("^[0-9A-Fa-f:.]{2,45}$");

    private CommonUtils() {
    }

    /**
     * Rejects a missing list and any empty address with 51010007.
     */
    public static void checkIP(String[] ips) {
        if (null == ips || 0 == ips.length) {
            LOGGER.error("ip list is empty");
            throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR, "ip list is empty");
        }
        // Only emptiness is tested here, not the address format, and the loop stops at the first
        // empty entry.
        for (String ip : ips) {
            if (StringUtils.isBlank(ip)) {
                LOGGER.error("ip list holds an empty ip");
                throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR, "ip is empty");
            }
        }
    }

    /**
     * min and max are both allowed.
     */
    public static void checkParameterRange(int value, int min, int max) {
        if (value < min || value > max) {
            LOGGER.error("parameter " + value + " out of range [" + min + ", " + max + "]");
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER, "parameter out of range");
        }
    }

    /**
     * Each name must be present and at most maxLength bytes in UTF-8, the width its field keeps.
     */
    public static void checkNameValid(int maxLength, String... names) {
        // A call with no names at all is rejected too, since the varargs array is then empty.
        if (null == names || 0 == names.length) {
            throw new NorvaVelExcep(NorvaVelError.NAME_INVALID_ERROR, "name is null");
        }
        for (String name : names) {
            // Length counts UTF-8 bytes, not characters: with maxLength 6, a name of three
            // characters that take 3 bytes each is 9 bytes and fails.
            if (!isLengthValid(maxLength, name)) {
                LOGGER.error("name is invalid: " + name);
                throw new NorvaVelExcep(NorvaVelError.NAME_INVALID_ERROR, "name is invalid");
            }
        }
    }

    /**
     * Same rule as checkNameValid; the value is never logged.
     */
    public static void checkSensitiveNameValid(int maxLength, String value) {
        if (!isLengthValid(maxLength, value)) {
            LOGGER.error("sensitive parameter is invalid");
            throw new NorvaVelExcep(NorvaVelError.NAME_INVALID_ERROR, "sensitive parameter is invalid");
        }
    }

    public static void checkPageSize(int pageSize) {
        // Page sizes run from 1 up to and including the batch limit, so 0 throws
        // INVALID_PARAMETER.
        checkParameterRange(pageSize, 1, Constants.MAX_QUERY_VOLUME_BATCH_PAGE_SIZE);
    }

    /**
     * A lld volume starts at 0, 4K or 1M.
     */
    public static void checkLLDVolumeOffset(int offset) {
        if (offset != Constants.VBS_LLD_VOLUME_OFFSET_0 && offset != Constants.VBS_LLD_VOLUME_OFFSET_4K
                && offset != Constants.VBS_LLD_VOLUME_OFFSET_1M) {
            LOGGER.error("lld volume offset is invalid: " + offset);
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER, "lld volume offset is invalid");
        }
    }

    public static boolean isIPv4(String ip) {
        return null != ip && IPV4.matcher(ip).matches();
    }

    public static boolean isIpFormat(String ip) {
        // An IPv4 string passes at once; otherwise the string needs a colon and must match the
        // IPV6 pattern, so "1.2" fails and "fe80::1" passes.
        return isIPv4(ip) || (null != ip && ip.contains(":") && IPV6.matcher(ip).matches());
    }

    public static boolean isLong(String number) {
        // The fully qualified name is needed because the delegate class has the same simple name
        // as this one.
        return com.norvavel.om.client.storageservice.common.CommonUtils.isLong(number);
    }

    public static boolean isInteger(String number) {
        return com.norvavel.om.client.storageservice.common.CommonUtils.isInteger(number);
    }

    public static boolean isStrEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static int unsignedShortToInt(short value) {
        // Masking drops the sign extension: (short) -1 gives 65535 rather than -1.
        return value & 0xFFFF;
    }

    public static void closeStream(Closeable stream) {
        if (null == stream) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            LOGGER.error("close stream failed");
        }
    }

    /**
     * The directory holding the program's jar, or its classes directory; never throws, since
     * LibType reads it while loading.
     */
    public static String getJarPath() {
        try {
            // The code-source location is the jar file or the classes directory, and its parent is
            // returned, so a jar at /a/lib/x.jar gives /a/lib.
            File location = new File(CommonUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.getAbsoluteFile().getParent();
        } catch (Exception e) {
            LOGGER.error("get jar path failed, using the working directory");
            // new File("") resolves against the working directory, so this returns the process's
            // current directory.
            return new File("").getAbsolutePath();
        }
    }

    /**
     * The parent of getJarPath(); the SSL settings are looked up below it.
     */
    public static String getApiJarParentDir() {
        File parent = new File(getJarPath()).getParentFile();
        // When the getJarPath directory has no parent, that directory itself is returned instead
        // of null.
        return (null == parent) ? getJarPath() : parent.getPath();
    }

    private static boolean isLengthValid(int maxLength, String value) {
        // Empty values are rejected before any bytes are counted, and the limit is inclusive, so
        // exactly maxLength bytes passes.
        return !StringUtils.isEmpty(value) && value.getBytes(StandardCharsets.UTF_8).length <= maxLength;
    }
}
