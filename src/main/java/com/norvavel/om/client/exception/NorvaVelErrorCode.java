/*
 * Pairs each numeric error code with a description and indexes every constant by its number in a
 * static map. toEnum turns a raw number, such as an agent's response header, back into a constant
 * and falls back to UNKNOWN_FAILURE for numbers that are not listed. MessageDispatcher keeps its
 * retry set as a subset of these constants.
 */
package com.norvavel.om.client.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * The Norvavel error codes as an enum: the values of NorvaVelError, each with a description.
 */
public enum NorvaVelErrorCode {
    /**
     * Most constants take their number from NorvaVelError. CODES holds one constant per number, so
     * two constants sharing a number leave only the later one reachable through toEnum.
     */
    DSW_EVS_API_COMMON_ERROR(NorvaVelError.DSW_EVS_API_COMMON_ERROR, "set parameter or init info before calling sdk failed"),
    DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE(NorvaVelError.DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE,
            "the same name exists more than once"),
    DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST(NorvaVelError.DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST, "no volume snapshot id exist"),
    DSW_EVS_CREATE_VOLUME_FAIL(NorvaVelError.DSW_EVS_CREATE_VOLUME_FAIL, "create volume fail"),
    DSW_EVS_HTTP_STASTUS_CODE_ERROR(NorvaVelError.DSW_EVS_HTTP_STASTUS_CODE_ERROR, "http status code error"),
    DSW_EVS_REFERENCE_SDK_FUNCTION_FAIL(NorvaVelError.DSW_EVS_REFERENCE_SDK_FUNCTION_FAIL, "reference sdk function fail"),
    DSW_EVS_INIT_AUTHORIZE_INFO_FAIL(NorvaVelError.DSW_EVS_INIT_AUTHORIZE_INFO_FAIL, "init authorize info fail"),
    DSW_EVS_GET_OS_CLIENT_FAIL(NorvaVelError.DSW_EVS_GET_OS_CLIENT_FAIL, "get os client fail"),
    DSW_EVS_GET_VOLUME_LIST_FAIL(NorvaVelError.DSW_EVS_GET_VOLUME_LIST_FAIL, "get volume list fail"),
    DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME(NorvaVelError.DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME,
            "snapshot does not belong to the volume"),
    /**
     * This constant and the five after it, together with HOST_UNREACHABLE and
     * DSW_VBS_HANDLE_REQ_TIMEOUT, make up the dispatcher's retry set. That set lists them
     * separately, so moving or renaming them here does not change it.
     */
    NO_RESPONSE_ERROR(NorvaVelError.NO_RESPONSE_ERROR, "no response from agent"),
    AGENT_ERR_NO_AVALIABLE_VBS(NorvaVelError.AGENT_ERR_NO_AVALIABLE_VBS, "agent has no available vbs"),
    AGENT_CONNECT_ERROR(NorvaVelError.AGENT_CONNECT_ERROR, "connect to agent failed"),
    SOCKET_CONNECT_TIMEOUT(NorvaVelError.SOCKET_CONNECT_TIMEOUT, "socket connect timeout"),
    SOCKET_READ_TIMEOUT(NorvaVelError.SOCKET_READ_TIMEOUT, "socket read timeout"),
    COMMUNICATE_AGENT_ERROR(NorvaVelError.COMMUNICATE_AGENT_ERROR, "communicate with agent error"),
    DSW_VBS_UNKNOW_MAJOR_VBS(NorvaVelError.DSW_VBS_UNKNOW_MAJOR_VBS, "unknown major vbs"),
    /**
     * toEnum returns this for every unlisted number, and its own number maps back to it as well.
     */
    UNKNOWN_FAILURE(NorvaVelError.UNKNOWN_FAILURE, "unknown failure"),
    MAKE_MSG_ERROR(NorvaVelError.MAKE_MSG_ERROR, "make message error"),
    INTERNAL_ERROR(NorvaVelError.INTERNAL_ERROR, "internal error"),
    PARSE_MSG_ERROR(NorvaVelError.PARSE_MSG_ERROR, "parse message error"),
    INVALID_PARAMETER(NorvaVelError.INVALID_PARAMETER, "invalid parameter"),
    NORVAVEL_ERROR(NorvaVelError.NORVAVEL_ERROR, "norvavel error"),
    NO_VOLUME_EXIST(NorvaVelError.NO_VOLUME_EXIST, "volume does not exist"),
    DSW_VBS_INTERNAL_UNKOWN_ERROR(NorvaVelError.DSW_VBS_INTERNAL_UNKOWN_ERROR, "vbs internal unknown error"),
    NO_SNAPSHOT_EXIST(NorvaVelError.NO_SNAPSHOT_EXIST, "snapshot does not exist"),
    NO_BITMAP_VOLUME_EXIST(NorvaVelError.NO_BITMAP_VOLUME_EXIST, "bitmap volume does not exist"),
    IP_INVALID_ERROR(NorvaVelError.IP_INVALID_ERROR, "ip is invalid"),
    /**
     * attachVolume accepts this code like 0, and detachVolume and detachVolumeByIp accept the next
     * one like 0.
     */
    DSW_VBS_VOLUME_HAS_ATTACHED(NorvaVelError.DSW_VBS_VOLUME_HAS_ATTACHED, "volume has been attached"),
    DSW_VBS_VOLUME_NOT_ATTACH(NorvaVelError.DSW_VBS_VOLUME_NOT_ATTACH, "volume is not attached"),
    AGENT_ERR_CMD_NOT_SUPPORT(NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT, "agent does not support the command"),
    DSW_VBS_CMD_NOT_SUPPORTED(NorvaVelError.DSW_VBS_CMD_NOT_SUPPORTED, "vbs does not support the command"),
    UNSUPPORTED_COMMAND(NorvaVelError.UNSUPPORTED_COMMAND, "unsupported command"),
    HOST_UNREACHABLE(NorvaVelError.HOST_UNREACHABLE, "host unreachable"),
    DSW_VBS_HANDLE_REQ_TIMEOUT(NorvaVelError.DSW_VBS_HANDLE_REQ_TIMEOUT, "vbs handle request timeout"),
    LLD_VOL_IMAGE_META_NOT_EXIST(NorvaVelError.LLD_VOL_IMAGE_META_NOT_EXIST, "image does not exist"),
    NO_POOL_EXIST(NorvaVelError.NO_POOL_EXIST, "pool does not exist"),
    NAME_INVALID_ERROR(NorvaVelError.NAME_INVALID_ERROR, "name is invalid"),
    DSW_ERROR_VBS_QUERY_VOLUME_BATCH_EXCEED_MAX(NorvaVelError.DSW_ERROR_VBS_QUERY_VOLUME_BATCH_EXCEED_MAX,
            "query volume batch exceeds the maximum"),
    NO_SUCH_ATTRIBUTE_ERROR(NorvaVelError.NO_SUCH_ATTRIBUTE_ERROR, "no such attribute"),
    NO_SUCH_TYPE_ERROR(NorvaVelError.NO_SUCH_TYPE_ERROR, "no such type"),
    MSG_FROM_AGENT_INCORRECT(NorvaVelError.MSG_FROM_AGENT_INCORRECT, "message from agent is incorrect"),

    // Named by callers only; numbered next to their neighbours above.
    DSW_VBS_FORCE_DETACH_VOL_FEATURE_CLOSE(50151602, "force detach volume feature is closed"),
    /**
     * A literal number here must not equal any NorvaVelError value, or the map would keep only one
     * of the two constants.
     */
    AGENT_ERR_OPEN_FILE(50560011, "agent open file error"),
    KMC_INIT_ERROR(51012001, "kmc init error"),
    KMC_ENCRYPT_ERROR(51012002, "kmc encrypt error"),
    KMC_DECRYPT_ERROR(51012003, "kmc decrypt error"),
    KMC_QUERY_MK_NUM_ERROR(51012004, "kmc query mk num error"),
    KMC_GET_KEYID_LIST_ERROR(51012005, "kmc get keyid list error"),
    KMC_QUERY_MKINFO_ERROR(51012006, "kmc query mk info error"),
    KMC_ACTIVE_MK_ERROR(51012007, "kmc active mk error"),
    KMC_UPDATE_NORVAVEL_API_ROOTKEY_ERROR(51012008, "kmc update api root key error"),
    KMC_UPDATE_MK_ERROR(51012009, "kmc update mk error");

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<Integer, NorvaVelErrorCode> CODES = new HashMap<Integer, NorvaVelErrorCode>();

    static {
        // Java builds every enum constant before this block runs, so values() is complete here. A
        // duplicate number overwrites the earlier entry.
        for (NorvaVelErrorCode code : values()) {
            CODES.put(code.errorCode, code);
        }
    }

    /**
     * The value compared with response headers, for example in detachVolumeByIp.
     */
    private final int errorCode;

    private final String description;

    /**
     * Enum constructors run before the static fields are set up, so a constant cannot register
     * itself in CODES here. That is why the static block fills the map.
     */
    NorvaVelErrorCode(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Never null: a code that is not listed maps to UNKNOWN_FAILURE.
     */
    public static NorvaVelErrorCode toEnum(int errorCode) {
        // In detachVolumeByIp an unlisted header becomes UNKNOWN_FAILURE. That constant is not in
        // the retry set, so the first error is thrown instead of a second attempt being made.
        NorvaVelErrorCode code = CODES.get(errorCode);
        return (null == code) ? UNKNOWN_FAILURE : code;
    }
}
