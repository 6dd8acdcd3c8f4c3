package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @brief 公共工具类
 */
public class CommonUtils {
    private static final Logger LOGGER = Logger.getLogger(CommonUtils.class);

    /**
     * 检查参数值是否可解析为Long
     * @param number ：参数值
     * @return true: 可解析  false:不可解析
     */
    public static boolean isLong(String number) {
        // Any parse failure, including null input, yields false; "+5" passes,
        // "9223372036854775808" does not.
        try {
            Long.parseLong(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查参数值是否可解析为Integer
     * @param number ：参数值
     * @return true: 可解析  false:不可解析
     */
    public static boolean isInteger(String number) {
        // Same rule for the int range; "2147483648" yields false.
        try {
            Integer.parseInt(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查参数值是否可解析为Short
     * @param number ：参数值
     * @return true: 可解析  false:不可解析
     */
    public static boolean isShort(String number) {
        // Short range is -32768 to 32767, so "40000" yields false.
        try {
            Short.parseShort(number);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查参数值是否为boolean字符串
     * @param bool ：参数值
     * @return true: 参数值为 boolean型  false:不为boolean型
     */
    public static boolean isBool(String bool) {
        // Case-insensitive but untrimmed: "TRUE" passes, " true" does not.
        if (StringUtils.isBlank(bool)) {
            return false;
        }
        return bool.toLowerCase(Locale.US).equals("true") || bool.toLowerCase(Locale.US).equals("false");
    }

    /**
     * 如果有特殊字段如"password"不打印且用******替代
     * @param item ：LineItem
     * @param data ：参数值
     */
    public static void logHidePassword(Item item, String data) {
        String value = data;
        String itemName = item.getName();
        // Only the item name is checked, ignoring case; "newPassword" is masked, while other names
        // log the value unchanged.
        if (org.apache.commons.lang3.StringUtils.containsIgnoreCase(itemName, "password")) {
            value = Constants.SIX_STAR;
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(item.getValueType() + "," + itemName + '=' + value);
        }
    }

    /**
     * 日志用：key含"password"的值用******替代
     * @param map ：参数MAP
     * @return 可打印的文本
     */
    public static String hidePassword(Map<String, ?> map) {
        Map<String, Object> shown = new HashMap<>(map);
        for (Map.Entry<String, Object> entry : shown.entrySet()) {
            // The raw argument string holds the same values; they are logged masked once parsed.
            if (org.apache.commons.lang3.StringUtils.containsIgnoreCase(entry.getKey(), Constants.PASSWORD)
                    || Constants.STORAGE_SERVICE_ARGS.equals(entry.getKey())) {
                entry.setValue(Constants.SIX_STAR);
            }
        }
        return shown.toString();
    }

    /**
     * 如果有特殊字段如"password"不打印且用******替代
     * @param key ：关键字
     * @param value ：参数值
     * @param visible ：是否可见
     */
    public static void logWithoutPassword(String key, Object value, boolean visible) {
        // Same name rule as logHidePassword, applied to the key; the visible flag is only logged.
        if (org.apache.commons.lang3.StringUtils.containsIgnoreCase(key, Constants.PASSWORD)) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("key:" + key + ", value:" + Constants.SIX_STAR + ", visible:" + visible);
            }
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("key:" + key + ", value:" + value + ", visible:" + visible);
            }
        }
    }
}
