package com.norvavel.om.client.exception;

/**
 * The Norvavel error codes.
 */
public final class NorvaVelError {
    /**
     * The constant DSW_EVS_API_COMMON_ERROR.
     * 调用SDK前设置参数信息或者初始化信息失败
     * 当前只用于调用SDK前的bean参数校验时 使用
     */
    public static final int DSW_EVS_API_COMMON_ERROR = 60503000;
    // create failed, the same snapshotid exist more than one

    /**
     * The constant DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE.
     */
    public static final int DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE = 60503001;

    /**
     * The constant DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST.
     */
    public static final int DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST = 60503002;

    /**
     * The constant DSW_EVS_CREATE_VOLUME_FAIL.
     */
    public static final int DSW_EVS_CREATE_VOLUME_FAIL = 60503004;

    /**
     * The constant DSW_EVS_HTTP_STASTUS_CODE_ERROR.
     */
    public static final int DSW_EVS_HTTP_STASTUS_CODE_ERROR = 60503005;

    /**
     * The constant DSW_EVS_REFERENCE_SDK_FUNCTION_FAIL.
     */
    public static final int DSW_EVS_REFERENCE_SDK_FUNCTION_FAIL = 60503007;

    /**
     * The constant DSW_EVS_INIT_AUTHORIZE_INFO_FAIL.
     */
    public static final int DSW_EVS_INIT_AUTHORIZE_INFO_FAIL = 60503009;

    /**
     * The constant DSW_EVS_GET_OS_CLIENT_FAIL.
     */
    public static final int DSW_EVS_GET_OS_CLIENT_FAIL = 60503010;

    /**
     * The constant DSW_EVS_GET_VOLUME_LIST_FAIL.
     */
    public static final int DSW_EVS_GET_VOLUME_LIST_FAIL = 60503011;

    /**
     * The constant DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME.
     */
    public static final int DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME = 60503012;

    /**
     * The constant NO_RESPONSE_ERROR.
     */
    public static final int NO_RESPONSE_ERROR = 51010008;
    /**
     * Agent no avaliable vbs;agent上没有可用的vbs分区;modle:AGENT;
     */
    public static final int AGENT_ERR_NO_AVALIABLE_VBS = 50560010;
    /**
     * 与Agent连接异常,无法获取Agent信息;modle:AGENT;
     */
    public static final int AGENT_CONNECT_ERROR = 50500009;
    /**
     * The constant SOCKET_CONNECT_TIMEOUT.
     */
    public static final int SOCKET_CONNECT_TIMEOUT = 51010018;
    /**
     * The constant SOCKET_READ_TIMEOUT.
     */
    public static final int SOCKET_READ_TIMEOUT = 51010019;
    /**
     * The constant COMMUNICATE_AGENT_ERROR.
     */
    public static final int COMMUNICATE_AGENT_ERROR = 51010012;
    /**
     * The constant DSW_VBS_UNKNOW_MAJOR_VBS.
     */
    public static final int DSW_VBS_UNKNOW_MAJOR_VBS = 50150004;

    // 未知异常
    /**
     * The constant UNKNOWN_FAILURE.
     */
    public static final int UNKNOWN_FAILURE = 51011000;
    /**
     * The constant MAKE_MSG_ERROR.
     */
    //构造消息错误
    public static final int MAKE_MSG_ERROR = 51010002;
    /**
     * The constant INTERNAL_ERROR.
     */
    public static final int INTERNAL_ERROR = 51010001;
    /**
     * The constant PARSE_MSG_ERROR.
     */
    //返回消息解析错误
    public static final int PARSE_MSG_ERROR = 51010003;
    /**
     * The constant INVALID_PARAMETER.
     */
    //传递参数错误
    public static final int INVALID_PARAMETER = 51010010;
    /**
     * The constant NORVAVEL_ERROR.
     */
    public static final int NORVAVEL_ERROR = 50000001;
    /**
     * The constant NO_VOLUME_EXIST.
     */
    public static final int NO_VOLUME_EXIST = 51010013;
    /**
     * The constant DSW_VBS_INTERNAL_UNKOWN_ERROR.
     */
    public static final int DSW_VBS_INTERNAL_UNKOWN_ERROR = 50155007;
    /**
     * The constant NO_SNAPSHOT_EXIST.
     */
    //snapshot为空
    public static final int NO_SNAPSHOT_EXIST = 51010014;
    /**
     * The constant NO_BITMAP_VOLUME_EXIST.
     */
    //bitviolume为空
    public static final int NO_BITMAP_VOLUME_EXIST = 51010017;
    /**
     * The constant IP_INVALID_ERROR.
     */
    //IP不合法
    public static final int IP_INVALID_ERROR = 51010007;
    /**
     * The constant DSW_VBS_VOLUME_HAS_ATTACHED.
     */
    public static final int DSW_VBS_VOLUME_HAS_ATTACHED = 50151401;
    /**
     * The constant DSW_VBS_VOLUME_NOT_ATTACH.
     */
    public static final int DSW_VBS_VOLUME_NOT_ATTACH = 50151601;
    /**
     * The constant AGENT_ERR_CMD_NOT_SUPPORT.
     */
    // CMD MISS; modle:AGENT;
    public static final int AGENT_ERR_CMD_NOT_SUPPORT = 50500001;
    /**
     * The constant DSW_VBS_CMD_NOT_SUPPORTED.
     */
    public static final int DSW_VBS_CMD_NOT_SUPPORTED = 50150002;
    /**
     * The constant UNSUPPORTED_COMMAND.
     */
    //不支持的命令
    public static final int UNSUPPORTED_COMMAND = 51010016;
    /**
     * The constant HOST_UNREACHABLE.
     */
    //host不可达
    public static final int HOST_UNREACHABLE = 51010011;
    /**
     * The constant DSW_VBS_HANDLE_REQ_TIMEOUT.
     */
    public static final int DSW_VBS_HANDLE_REQ_TIMEOUT = 50150017;
    /**
     * The constant LLD_VOL_IMAGE_META_NOT_EXIST.
     */
    public static final int LLD_VOL_IMAGE_META_NOT_EXIST = 50151043;
    /**
     * The constant NO_POOL_EXIST.
     */
    //pool不存在
    public static final int NO_POOL_EXIST = 51010015;

    /**
     * The constant NAME_INVALID_ERROR.
     */
    //名称不合法
    public static final int NAME_INVALID_ERROR = 51010006;
    /**
     * The constant DSW_ERROR_VBS_QUERY_VOLUME_BATCH_EXCEED_MAX.
     */
    public static final int DSW_ERROR_VBS_QUERY_VOLUME_BATCH_EXCEED_MAX = 50150025;

    /**
     * The constant NO_SUCH_ATTRIBUTE_ERROR.
     */
    public static final int NO_SUCH_ATTRIBUTE_ERROR = 51010004;
    /**
     * The constant NO_SUCH_TYPE_ERROR.
     */
    public static final int NO_SUCH_TYPE_ERROR = 51010005;

    /**
     * The constant MSG_FROM_AGENT_INCORRECT.
     */
    public static final int MSG_FROM_AGENT_INCORRECT = 51010009;

    /**
     * Private so this class only holds constants and is never instantiated. The codes are
     * compile-time int constants, so callers compile the number itself into their own code, and a
     * changed value takes effect there only after they are recompiled. All values listed here are
     * distinct. Callers compare them by value through NorvaVelExcep.getError(), so a new code must
     * not reuse an existing number.
     */
    private NorvaVelError() {
    }
}
