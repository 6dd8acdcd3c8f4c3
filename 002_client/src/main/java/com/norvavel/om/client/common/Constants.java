package com.norvavel.om.client.common;

import java.util.Arrays;
import java.util.List;

/**
 * 客户端常量
 *
 */
public class Constants
{
    /**
     * 端口
     */
    public static final int API_PORT          = 10520;

    /**
     * 默认的channel超时时间(毫秒)
     */
    public static final int CHANNEL_TIME_OUT = 120 * 500;

    /**
     * 客户端channel读超时时间
     */
    public static final int CHANNEL_READ_TIME_OUT = 100*50*25;

    /**
     * int类型的长度，4字节
     */
    public static final int INT_BYTE_LENTH    = 4;

    /**
     * long类型的长度，8字节
     */
    public static final int LONG_BYTE_LENTH   = 8;

    /**
     * short类型的长度，2字节
     */
    public static final int SHORT_BYTE_LENTH  = 2;

    /**
     * byte数组的开始拷贝位置
     */
    public static final int DEFAULT_COPY_START_POS = 0;

    /**
     * IP长度
     */
    public static final int IP_LENGTH = 16;

    /**
     * DEV_NAME长度
     */
    public static final int DEV_NAME = 128;

    /**
     * 名字字段最大字节数
     */
    public static final int NAME_MAX_BYTES = 96;

    /**
     * A QoS name gets at most 64 bytes in its field.
     */
    public static final int QOS_NAME_MAX_BYTES = 64;

    public static final int QOS_KEY_NAME_MAX_BYTES = 32;
    /**
     * The usable key length is one below the 32-byte field: 32 - 1 = 31.
     */
    public static final int QOS_KEY_NAME_JAVA = QOS_KEY_NAME_MAX_BYTES - 1;

    /**
     * 用于名字查询过滤字符串字节数
     */
    public static final int SEARCH_NAME_LENTH = 64;

    /** JAVA中字符个数*/
    public static final int NAME_LENTH_JAVA  = NAME_MAX_BYTES  - 1;
    /**
     * 64 - 1 = 63, the same as the 1 + 62 characters that QOS_NAME_RULE allows.
     */
    public static final int QOS_NAME_LENTH_JAVA  = QOS_NAME_MAX_BYTES  - 1;
    public static final int POOL_TYPE_LENGTH_JAVA  = 31;

    /**
     * 创建volume等需要获取相关pool的ID，这里设置pool id的最大值127
     */
    public static final int MAX_POOL_ID = 127;

    /** 单次查询卷或快照的最大数量 */
    public static final int MAX_QUERY_NUM = 20000;

    /** 单次批量查询卷的最大页面限制  */
    public static final int MAX_QUERY_VOLUME_BATCH_PAGE_SIZE = 65000;

    /** 成功返回值 */
    public static final int RET_SUCCESS = 0;

    /**
     * 命令字字段相关
     */
    public static final int CMD_TYPE_POS_IN_HEADER = 27;

    /**
     * 头部字段相关
     */
    public static final int VBS_HEADER_LENGTH = 68;

    /**
     * 其他相关
     */
    public static final int VOLUME_NUM_LENTH                = 2;
    public static final int VBS_RET_CODE_LENTH              = 2;
    public static final int VOLUME_ATTACH_POINT_LENTH       = 128;
    public static final int CREATE_TIME_LENTH               = 8;
    public static final int POOL_NUM_LENTH                  = 2;
    public static final int POOL_ID_LENTH                   = 4;
    public static final int QOS_PARA_LENTH                  = 4;
    public static final int QOS_PARA_VALUE_LENTH            = 8;
    public static final int POOL_TOTAL_CAPACITY_LENTH       = 8;
    public static final int POOL_USED_CAPACITY_LENTH        = 8;
    public static final int POOL_ALLOCATE_CAPACITY_LENTH    = 8;

    public static final int DEFAULT_POOL_ID                 = 0;

    /**
     * 卷信息相关
     */
    public static final int VOLUME_NAME_LENTH               = 96;
    public static final int VOLUME_FATHER_NAME_LENTH        = 96;
    public static final int VOLUME_SIZE_LENTH               = 4;
    public static final int VOLUME_STATUS_LENTH             = 4;
    public static final int VOLUME_REAL_SIZE_LENTH          = 4;

    /**
     * 快照信息相关
     */
    public static final int SNAP_NAME_LENTH                 = 96;
    public static final int SNAP_FATHER_NAME_LENTH          = 96;
    public static final int SNAP_STATUS_LENTH               = 4;
    public static final int SNAP_SIZE_LENTH                 = 4;
    public static final int SNAP_REAL_SIZE_LENTH            = 4;
    public static final int SNAP_DELETE_PRIORITY_LENTH      = 4;


    /**
     * 返回码相关
     */
    public static final int RET_CODE_LENTH = 4;
    public static final int RET_NUM_LENTH = 2;

    /**
     * 响应包前置长度相关
     */
    public static final int RESPONSE_PREFIX = 6;

    /**
     * bitmap的字节大小，4字节
     */
    public static final int BITMAP_SIZE_LENGTH = 4;

    /**
     * 块大小字段的长度，4字节
     */
    public static final int BLOCK_SIZE_LENGTH = 4;

    /**
     * 批量查询过滤键值最大长度
     */
    public static final int FILTER_KEY_LENGTH = 48;

    /**
     * 批量查询过滤内容最大长度
     */
    public static final int FILTER_VALUE_LENGTH = 128;

    /**
     * 常用数字
     */
    public static final int NUM0 = 0;
    public static final int NUM1 = 1;
    public static final int NUM2 = 2;
    public static final int NUM3 = 3;
    public static final int NUM4 = 4;
    public static final int NUM8 = 8;
    public static final int NUM14 = 14;
    public static final int NUM16 = 16;
    public static final int NUM24 = 24;
    public static final int NUM32 = 32;
    public static final int NUM60 = 60;
    public static final int NUM64 = 64;
    public static final int NUM128 = 128;
    public static final int NUM255 = 255;

    /**
     * Fixed part of a QoS record. One 40-byte block per parameter follows it, as the totals
     * further down show.
     */
    public static final int QOS_INFO_LENTH               = 76;
    public static final int QOS_SEARCH_KEY               = 48;
    public static final int QOS_SEARCH_VALUE             = 128;


    public static final int QOS_POOL_INFO_LENGTH         = 68;

    public static final int QOS_PARA_INFO_LENTH          = 40; //QOS中一个参数的大小为 4byte+32byte+4byte


    public static final int VOLUME_INFO_LENTH            = 232;//224+4+4
    public static final int WWN_LENGTH                   = 36;
    public static final int VOLUME_DETAIL_INFO_LENGTH    = 332;

    public static final int VOLUME_ATTACH_INFO_LENGTH    = 148;


    public static final int SNAP_INFO_LENTH              = 236;//232+4

    public static final int POOL_INFO_LENTH              = 44;

    public static final int NORVAVEL_BACKUP_INFO_LENGTH    = 20;
    public static final int NORVAVEL_BITMAP_VOLUME_INFO_LENGTH  = 324;

    /**
     * 0-9对应的数字
     */
    public static final int NUM_0X30 = 0X30;
    /**
     * 0x30 to 0x39 are the ASCII codes of '0' to '9'.
     */
    public static final int NUM_0X31 = 0X31;
    public static final int NUM_0X32 = 0X32;
    public static final int NUM_0X33 = 0X33;
    public static final int NUM_0X34 = 0X34;
    public static final int NUM_0X35 = 0X35;
    public static final int NUM_0X36 = 0X36;
    public static final int NUM_0X37 = 0X37;
    public static final int NUM_0X38 = 0X38;
    public static final int NUM_0X39 = 0X39;

    /**
     * A-F对应的数字
     */
    public static final int NUM_0X41 = 0X41;
    /**
     * 0x41 to 0x46 are the ASCII codes of uppercase 'A' to 'F' only. Lowercase 'a' to 'f' (0x61 to
     * 0x66) has no constant here.
     */
    public static final int NUM_0X42 = 0X42;
    public static final int NUM_0X43 = 0X43;
    public static final int NUM_0X44 = 0X44;
    public static final int NUM_0X45 = 0X45;
    public static final int NUM_0X46 = 0X46;

    /**
     * SSL使用的属性字
     */
    public static final String SSL_USE_SSL          = "ssl.useSSL";
    public static final String SSL_PROTOCOL         = "ssl.protocol";
    /* 本端密钥并持证书的密码库路径 */
    public static final String SSL_SELF_KS_PATH     = "ssl.self.ks.path";
    /* 密码库类型 */
    public static final String SSL_SELF_KS_TYPE     = "ssl.self.ks.type";
    /* 密码库格式 */
    public static final String SSL_SELF_KS_FORMAT   = "ssl.self.ks.format";
    public static final String SSL_SELF_KS_PASSWD   = "ssl.self.ks.passwd";
    public static final String SSL_SELF_CERT_PASSED = "ssl.self.cert.passwd";
    /* 可信证书列表的路径 */
    public static final String SSL_TRUST_KS_PATH    = "ssl.trust.ks.path";
    public static final String SSL_TRUST_KS_TYPE    = "ssl.trust.ks.type";
    public static final String SSL_TRUST_KS_PASSWD  = "ssl.trust.ks.passwd";
    public static final String SSL_TRUST_KS_FORMAT  = "ssl.trust.ks.format";

    /* OM连接agent的端口*/
    public static final String SSL_AGENT_PORT       = "ssl.agent.port";
    public static final String NORMAL_AGENT_PORT    = "normal.agent.port";

    public static final int MIGRATE_COLD_FLAG = 0;


    /**
     * 123 转换成A000123
     */
    public static final int BASE = 1000000;

    /**
     * All 13 accepted QoS parameter keys. Arrays.asList gives a fixed-size list, so add or remove
     * throws UnsupportedOperationException.
     */
    public static final List<String> QOS_VALID_PARAM = Arrays.asList("burstIOPS","creditIOPS","readLimitIOPS",
    "readLimitMBPS","writeLimitIOPS","writeLimitMBPS",
    "maxIOPS","maxMBPS",
    "IOPSPerGB",
    "minBaselineIOPS",
    "MBPSPerTB","burstMBPSPerTB","minBaselineMBPS");


    /**
     * The first 10 keys of QOS_VALID_PARAM, without MBPSPerTB, burstMBPSPerTB and minBaselineMBPS.
     */
    public static final List<String> QOS_VALID_PARAM_U2 = Arrays.asList("burstIOPS","creditIOPS","readLimitIOPS",
            "readLimitMBPS","writeLimitIOPS","writeLimitMBPS",
            "maxIOPS","maxMBPS",
            "IOPSPerGB",
            "minBaselineIOPS");


    /**
     * Together with QOS_PARA_KEY_CUSTOM this covers all 13 keys of QOS_VALID_PARAM with no
     * overlap: 9 + 4.
     */
    public static final List<String> QOS_PARA_KEY_BY_CAP = Arrays.asList("burstIOPS","creditIOPS",
    "maxIOPS","maxMBPS",
            "IOPSPerGB",
            "minBaselineIOPS",
            "MBPSPerTB","burstMBPSPerTB","minBaselineMBPS");
    public static final List<String> QOS_PARA_KEY_CUSTOM = Arrays.asList("readLimitIOPS","readLimitMBPS",
            "writeLimitIOPS","writeLimitMBPS");

    /**
     * The lists must stay declared above these lines. Static fields initialize in textual order,
     * so a list moved below would still be null here. Here the total is 76 + 40 * 9 = 436 bytes.
     */
    public static final int QOS_ENTIRE_LENGTH_BY_CAP = QOS_INFO_LENTH + QOS_PARA_INFO_LENTH*QOS_PARA_KEY_BY_CAP.size();
    /**
     * 76 + 40 * 4 = 236 bytes.
     */
    public static final int QOS_ENTIRE_LENGTH_CUSTOM = QOS_INFO_LENTH + QOS_PARA_INFO_LENTH*QOS_PARA_KEY_CUSTOM.size();
    /**
     * 76 + 40 * 10 = 476 bytes.
     */
    public static final int QOS_ENTIRE_LENGTH_U2 = QOS_INFO_LENTH + QOS_PARA_INFO_LENTH*QOS_VALID_PARAM_U2.size();
    /**
     * 76 + 40 * 13 = 596 bytes.
     */
    public static final int QOS_ENTIRE_LENGTH_ALL = QOS_INFO_LENTH + QOS_PARA_INFO_LENTH*QOS_VALID_PARAM.size();

    public static final int QOS_TYPE_BY_CUSTOM = 0;
    public static final int QOS_TYPE_BY_CAP = 1;
    public static final int QOS_TYPE_BY_NULL = 2;
    public static final int QOS_TYPE_BY_U2 = 3;

    /**
     * qos name 规范,支持字母、数字、-和_,且首字符只能为字母或数字
     */
    public static final String QOS_NAME_RULE = "^[a-zA-Z0-9]{1}[\\w\\-]{0,62}$";
    /**
     * Allows 1 to 95 characters, which equals NAME_LENTH_JAVA. By default Java's \w covers only
     * ASCII letters, digits and '_', so each character takes one byte and 95 characters fit the
     * 96-byte name field.
     */
    public static final String NAME_RULE     = "^[\\w\\-]{1,95}$";

    public static final int VBS_NODE_STATUS_PRE_DEL = 10;
    public static final int VBS_NODE_STATUS_MARK_DEL = 1;
    public static final int VBS_NODE_STATUS_DELETING = 2;
    public static final int VBS_NODE_STATUS_DATA_DELETED = 3;
    public static final int VBS_NODE_STATUS_DST_MIGRATING = 13;

    /**
     * Contains '*', which NAME_RULE rejects, so no name that passes NAME_RULE can begin with this
     * prefix.
     */
    public static final String DEL_VOL_PREFIX = "del_**_";

    /**
     * Contains '+', which NAME_RULE rejects, so no name that passes NAME_RULE can begin with this
     * prefix.
     */
    public static final String MIG_DST_VOL_PREFIX = "mig_dst_++_";


    /**
     * vbs节点最大卷数量拓展为512
     */
    public static final int MAX_VOL_NUM = 512;
    public static final int VBS_VOLUME_NO_ENCRYPTED = 0;
    public static final int VBS_VOLUME_ENCRYPTED = 1;
    public static final int CMK_ID_LENGTH = 37;
    public static final int AUTH_CREDENTIALS_LENGTH = 16385;
}
