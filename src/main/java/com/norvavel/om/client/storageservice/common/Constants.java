/*
 * Shared map keys, XML tag names, separators, an error code and request-layout numbers for the
 * storage-service client; keys such as serviceType, subOp, controlClusterId, fsaIp, destProcess
 * and opcode name shared-map entries read when a request is built.
 */
package com.norvavel.om.client.storageservice.common;

/**
 * @brief 存储服务平台相关常量
 */
public class Constants {
    /**
     * Written as the command type of every request built by ServiceCapacityUnit.sendMsg2Dest.
     */
    public static final int CUSTOM_CMD = 0x0F23;
    public static final String SUB_OP = "subOp";
    public static final String CONTROL_CLUSTER_ID = "controlClusterId";
    /**
     * Used as header field widths: subOp and a reserved field take 64, serviceType and destProcess
     * take 16, a second reserved field takes 8.
     */
    public static final int NUMBER_2 = 2;
    public static final int NUMBER_4 = 4;
    public static final int NUMBER_8 = 8;
    public static final int NUMBER_16 = 16;
    public static final int NUMBER_64 = 64;
    public static final int OXFF = 0x00FF;
    public static final int OXF = 0x000F;
    public static final int OPCODE_LEN = 10;
    /**
     * Response rows carry this key; ServiceCmd treats any value other than "0" as an error row.
     */
    public static final String RESULT = "result";
    public static final String BYTE_ORDER = "byteOrder";
    public static final String GLOBAL_VARIABLE_MAP = "globalVariableMap";
    public static final String ARRAY = "array";

    // 错误码
    public static final int STORAGE_SERVICE_ERROR = 38000000;

    // XML相关
    public static final String SERVICE_TYPE = "serviceType";
    /**
     * Matched case-insensitively as a substring of keys and item names; matching values are logged
     * as SIX_STAR.
     */
    public static final String PASSWORD = "password";
    public static final String SIX_STAR = "******";
    public static final String DESC = "desc";
    public static final String FLOW_NAME = "flowName";
    public static final String DEFINE_OBJECT = "defineObject";
    public static final String DEFINE_JSON = "defineJson";

    // XML标签

    public static final String ID = "id";
    public static final String VALUE_TYPE = "valueType";
    public static final String ENUM_MAP = "enumMap";
    public static final String VISIBLE = "visible";
    public static final String REQUIRED = "required";
    public static final String LENGTH = "length";
    public static final String RESPONSE = "response";
    public static final String REQUEST = "request";
    public static final String NAME = "name";
    public static final String DEST_PROCESS = "destProcess";
    public static final String OPCODE = "opcode";
    public static final String ADDITION_INFO = "additionInfo";
    public static final String DEFAULT_VALUE = "defaultValue";
    public static final String CMD = "cmd";
    public static final String ITEM = "item";
    public static final String OBJECT_NAME = "objectName";
    public static final String JSON_NAME = "jsonName";
    public static final String MODIFIABLE = "modifiable";
    /**
     * arrayString2JsonString turns this separator into a quoted JSON key/value separator.
     */
    public static final String RANGE_SEPARATOR = ":";
    public static final String ENUM_SEPARATOR = ";";
    public static final String ENUM_VALUE_SEPARATOR = ":";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String INPUT_TYPE = "inputType";
    public static final String TIMEOUT = "timeout";
    public static final String REGEX_HINT = "regexHint";
    public static final String REGEX = "regex";

    // UI内容
    public static final String STORAGE_SERVICE_ARGS = "storageServiceArgs";
    /**
     * Holds a comma-separated list of agent targets, tried one after another.
     */
    public static final String FSA_IP = "fsaIp";
}
