package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;
import com.norvavel.om.client.util.StringUtils;

import java.nio.ByteOrder;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @brief 全局变量MAP工具类
 */
public class GlobalVariableMapUtils {

    /** Constant definition */
    private static final Logger LOGGER = Logger.getLogger(GlobalVariableMapUtils.class);

    /**
     * All members are static; the constructor does nothing.
     */
    public GlobalVariableMapUtils() {

    }

    /**
     * 获取全局变量 MAP
     * @param str : String
     * @param globalVariableMap ：全局 MAP
     * @return
     */
    public static Object getObject(String str, Map<String, Object> globalVariableMap) {
        // Returns null both for an absent key and for a key mapped to null.
        return globalVariableMap.get(str);
    }

    /**
     * 获取输入的字符是否为用户输入的Map, 如果不存在抛异常 String
     * @param str : String
     * @param globalVariableMap ：全局 MAP
     * @return Object
     */
    public static Object getObjectAndCheck(String str, Map<String, Object> globalVariableMap) {
        // Null counts as missing; the message names the key so the absent argument can be found in
        // the log.
        Object result = globalVariableMap.get(str);
        if (null == result) {
            String error = "globalVariableMap " + str + " is null";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }
        return result;
    }

    /**
     * 获取存储服务命令,如果不存在抛异常
     * @param globalVariableMap ：全局 MAP
     * @return Cmd
     */
    public static Cmd getCmdAndCheck(Map<String, Object> globalVariableMap) {
        String str = Constants.CMD;
        Object objectResult = getObjectAndCheck(str, globalVariableMap);

        // The CMD entry is put in by ServiceCmd; any other type stored under that key is rejected.
        if (!(objectResult instanceof Cmd)) {
            String error = "globalVariableMap " + str + " is not a valid Cmd.";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }

        return (Cmd) objectResult;
    }

    /**
     * 获取long值,如果不存在或不是合法long值抛异常
     * @param str : String
     * @param globalVariableMap ：全局 MAP
     * @return long
     */
    public static long getLongAndCheck(String str, Map<String, Object> globalVariableMap) {
        Object objectResult = getObjectAndCheck(str, globalVariableMap);

        // String.valueOf lets a Long, an Integer or a numeric string pass alike; 5 and "5" both
        // give 5.
        if (!StringUtils.isLong(String.valueOf(objectResult))) {
            String error = "globalVariableMap " + str + " is not valid long number.";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }
        return Long.valueOf(String.valueOf(objectResult));
    }

    /**
     * 获取int值,如果不存在或不是合法int值抛异常
     * @param str : String
     * @param globalVariableMap ：全局 MAP
     * @return int
     */
    public static int getIntAndCheck(String str, Map<String, Object> globalVariableMap) {
        Object objectResult = getObjectAndCheck(str, globalVariableMap);

        // Same conversion as getLongAndCheck, ending in Integer.valueOf.
        if (!StringUtils.isInteger(String.valueOf(objectResult))) {
            String error = "globalVariableMap " + str + " is not valid integer.";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }
        return Integer.valueOf(String.valueOf(objectResult));
    }

    /**
     * 获取字符 String String
     * @param str : String
     * @return String
     */
    public static String getString(String str, Map<String, Object> globalVariableMap) {
        // Unlike getStringAndCheck, absence is not an error here: null comes back, and the request
        // packing treats it as blank.
        String result = null;
        Object objectResult = getObject(str, globalVariableMap);
        if (null != objectResult) {
            result = objectResult.toString();
        }
        return result;
    }

    /**
     * 获取字符 String String
     * @param str : String
     * @return String
     */
    public static String getStringAndCheck(String str, Map<String, Object> globalVariableMap) {
        // Throws on absence; otherwise returns the stored object's toString, so a number comes
        // back as its decimal text.
        return getObjectAndCheck(str, globalVariableMap).toString();
    }

    /**
     * 获取字符 String String
     * @param globalVariableMap ：全局 MAP
     * @return String
     */
    public static String getServiceTypeAndCheck(Map<String, Object> globalVariableMap) {
        return getStringAndCheck(Constants.SERVICE_TYPE, globalVariableMap);
    }

    /**
     * 获取字节流 String String
     * @param globalVariableMap ：全局 MAP
     * @return ByteOrder
     */
    public static ByteOrder getByteOrderAndCheck(Map<String, Object> globalVariableMap) {
        // Only a ByteOrder instance passes; the text "LITTLE_ENDIAN" is rejected.
        String str = Constants.BYTE_ORDER;
        Object objectResult = getObjectAndCheck(str, globalVariableMap);
        if (objectResult instanceof ByteOrder) {
            return (ByteOrder) objectResult;
        } else {
            String error = "globalVariableMap " + str + " is not instanceof ByteOrder";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }
    }
}
