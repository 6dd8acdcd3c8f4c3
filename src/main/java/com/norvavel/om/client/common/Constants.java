/*
 * Collects the client's fixed values in one class of static fields: network port and timeouts,
 * byte widths of fields in binary records, name and size limits, status codes, SSL property keys,
 * and QoS parameter key lists with the record lengths derived from them. Most are compile-time
 * constants. The QoS key lists and the four QOS_ENTIRE_LENGTH values are computed when the class
 * initializes, so those lengths depend on the lists declared above them. Several groups share
 * numeric values, so a value alone does not tell which group it belongs to.
 */
package com.norvavel.om.client.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constants {

    public static final int API_PORT = 10520;
    public static final int CHANNEL_TIME_OUT = 3000;//3s
    public static final int CHANNEL_READ_TIME_OUT = 30000;//30s
    public static final int SEND_MESSAGE_RETRY_TIME = 3;
    /**
     * Together with CHECK_EVS_API_RETRY_TIME this bounds polling to 500 checks × 1 s, about 500 s
     * of sleeping in all.
     */
    public static final int CHECK_EVS_API_SLEEP_TIME = 1;//每次检测sleep1s
    public static final int CHECK_EVS_API_RETRY_TIME = 500;//检测evs接口最多500次

    /**
     * These match the sizes of the Java primitives int, long, short and byte; the pool record's
     * BYTE field uses BYTE_BYTE_LENTH.
     */
    public static final int INT_BYTE_LENTH = 4;
    public static final int LONG_BYTE_LENTH = 8;
    public static final int SHORT_BYTE_LENTH = 2;
    public static final int BYTE_BYTE_LENTH = 1;

    public final static int DEFAULT_COPY_START_POS = 0;

    public final static int IP_LENGTH = 16;

    /**
     * 设备名最大长度.
     */
    public final static int DEV_NAME = 128;

    /**
     * name最大长度.
     */
    public final static int NAME_MAX_BYTES = 96;
    public final static int LUN_RW_RIGHT_MIN = 1;
    public final static int LUN_RW_RIGHT_MAX = 2;

    /**
     * qos name最大长度.
     */
    public final static int QOS_NAME_MAX_BYTES = 64;
    public final static int QOS_KEY_NAME_MAX_BYTES = 32;
    /**
     * Each *_JAVA length is its byte limit minus one: 32 - 1 = 31 here, 96 - 1 = 95 for names and
     * 64 - 1 = 63 for QoS names.
     */
    public final static int QOS_KEY_NAME_JAVA = (QOS_KEY_NAME_MAX_BYTES - 1);
    /**
     * name最大长度-1.
     */
    public final static int NAME_LENTH_JAVA = (NAME_MAX_BYTES - 1);

    /**
     * qos name最大长度-1.
     */
    public final static int QOS_NAME_LENTH_JAVA = (QOS_NAME_MAX_BYTES - 1);

    /**
     * Same limit-minus-one pattern with literal limits: host name 31, portal name 127, pool type
     * 32.
     */
    public final static int HOST_NAME_LENGTH_JAVA = (32 - 1);
    public final static int PORTAL_NAME_LENGTH_JAVA = (128 - 1);
    public final static int POOL_TYPE_LENGTH_JAVA = (33 - 1);

    public final static int MAX_POOL_ID = 127;
    public final static int MAX_QUERY_NUM = 20000;

    /**
     * 卷容量下限.
     */
    public final static int VBS_VOLUME_SIZE_LOWER_LIMIT = 64;
    /**
     * 卷容量上限.
     */
    public final static int VBS_VOLUME_SIZE_UPPER_LIMIT = 256 * 1024 * 1024;

    /**
     * Offsets of 0, 4096 and 1024 × 1024 = 1048576; the volume size upper limit above is 256 ×
     * 1024 × 1024 = 268435456, in the same unit as the lower limit of 64.
     */
    public final static int VBS_LLD_VOLUME_OFFSET_0 = 0;
    public final static int VBS_LLD_VOLUME_OFFSET_4K = 4096;
    public final static int VBS_LLD_VOLUME_OFFSET_1M = 1024 * 1024;

    /**
     * 批量查询卷每页上限.
     */
    public final static int MAX_QUERY_VOLUME_BATCH_PAGE_SIZE = 65000;

    public static final int RET_SUCCESS = 0;

    public static final int CREATE_TIME_LENTH = 8;
    /**
     * The pool id takes 4 bytes and each of the three capacities 8, as listed by
     * NorvaVelPoolInfo.getAttributeSerial.
     */
    public static final int POOL_ID_LENTH = 4;
    /**
     * QoS parameter id and value widths, 4 and 8 bytes, the same as INT_BYTE_LENTH and
     * LONG_BYTE_LENTH.
     */
    public static final int QOS_PARA_LENTH = 4;
    public static final int QOS_PARA_VALUE_LENTH = 8;
    public static final int POOL_TOTAL_CAPACITY_LENTH = 8;
    public static final int POOL_USED_CAPACITY_LENTH = 8;
    public static final int POOL_ALLOCATE_CAPACITY_LENTH = 8;

    public static final int DEFAULT_POOL_ID = 0;
    public static final int VBS_WWN_LENTH = 16;

    /**
     * Volume and snapshot name fields take NAME_MAX_BYTES (96), so changing that limit resizes
     * them along with NAME_LENTH_JAVA and NORVAVEL_BITMAP_VOLUME_INFO_LENGTH.
     */
    public static final int VOLUME_NAME_LENTH = NAME_MAX_BYTES;
    public static final int VOLUME_FATHER_NAME_LENTH = NAME_MAX_BYTES;
    public static final int VOLUME_SIZE_LENTH = 4;
    public static final int VOLUME_STATUS_LENTH = 4;
    public static final int VOLUME_REAL_SIZE_LENTH = 4;

    public static final int SNAP_NAME_LENTH = NAME_MAX_BYTES;
    public static final int SNAP_FATHER_NAME_LENTH = NAME_MAX_BYTES;
    public static final int SNAP_STATUS_LENTH = 4;
    public static final int SNAP_SIZE_LENTH = 4;
    public static final int SNAP_REAL_SIZE_LENTH = 4;
    public static final int SNAP_DELETE_PRIORITY_LENTH = 4;

    public static final int RET_CODE_LENTH = 4;
    public static final int RET_NUM_LENTH = 2;

    /**
     * 6 equals RET_CODE_LENTH (4) plus RET_NUM_LENTH (2).
     */
    public static final int RESPONSE_PREFIX = 6;

    public static final int BITMAP_SIZE_LENGTH = 4;

    public static final int BLOCK_SIZE_LENGTH = 4;

    public static final int FILTER_KEY_LENGTH = 48;

    /**
     * Each NUMn holds exactly the value n; they run in ascending order except that NUM255 comes
     * after NUM50000.
     */
    public static final int NUM0 = 0;

    public static final int NUM1 = 1;

    public static final int NUM2 = 2;

    public static final int NUM3 = 3;

    public static final int NUM4 = 4;

    public static final int NUM5 = 5;

    public static final int NUM7 = 7;

    public static final int NUM8 = 8;

    public static final int NUM9 = 9;

    public static final int NUM10 = 10;

    public static final int NUM14 = 14;

    public static final int NUM15 = 15;

    public static final int NUM16 = 16;

    public static final int NUM32 = 32;

    public static final int NUM48 = 48;

    public static final int NUM60 = 60;

    public static final int NUM64 = 64;

    public static final int NUM128 = 128;

    public static final int NUM256 = 256;

    public static final int NUM512 = 512;

    public static final int NUM50000 = 50000;

    public static final int NUM255 = 255;

    public static final int MAX_SIZE_FOR_CREATE_CONSISTENT_SNAPSHOT = 64;

    // QOS
    public static final int QOS_INFO_LENTH = 76;

    /**
     * The search key width of 48 equals FILTER_KEY_LENGTH.
     */
    public static final int QOS_SEARCH_KEY = 48;
    public static final int QOS_SEARCH_VALUE = 128;

    //创建pool uuid长度固定，qos id 枚举长度固定
    public static final int QOS_POOL_INFO_LENGTH = 64 + 4;
    //每个qos参数信息的长度
    public static final int QOS_PARA_INFO_LENTH = 40;
    //volumeid+volumeName+resv
    public static final int VOLUME_INFO_LENTH = 64 + 96 + 72;


    /**
     * The lengths just above work out to QOS_POOL_INFO_LENGTH = 64 + 4 = 68 and VOLUME_INFO_LENTH
     * = 64 + 96 + 72 = 232.
     */
    public static final int WWN_LENGTH = 36;

    public static final int RET_DESC_LENGTH = 128;
    public static final int VOLUME_DETAIL_INFO_LENGTH = 332;
    /**
     * The IPv4 and IPv6 attach records differ only in their last part, 64 against 112 bytes,
     * giving 148 and 196 bytes.
     */
    public static final int VOLUME_ATTACH_INFO_LENGTH_V4 = 64 + 16 + 4 + 64;
    public static final int VOLUME_ATTACH_INFO_LENGTH_V6 = 64 + 16 + 4 + 112;
    public static final int QUERY_TEST_ALL_POOL_INFO_LENGTH = 128 + 4 + 2;
    public static final int SNAP_INFO_LENTH = 236;
    /**
     * Written as a literal, 5 × 8 + 4 = 44 bytes, rather than summed from the POOL_*_LENTH widths,
     * so changing those widths leaves it unchanged; the test pool record above is 128 + 4 + 2 =
     * 134 bytes.
     */
    public static final int POOL_INFO_LENTH = 5 * 8 + 4;
    /**
     * 16 + 4 = 20 bytes; the bitmap volume record below is 64 + 96 + 164 = 324 bytes and grows
     * with NAME_MAX_BYTES.
     */
    public static final int NORVAVEL_BACKUP_INFO_LENGTH = 16 + 4;
    public static final int NORVAVEL_BITMAP_VOLUME_INFO_LENGTH = 64 + NAME_MAX_BYTES + 164;

    public static final String WWN_ALL_ZERO = "00000000000000000000000000000000";

    /**
     * These are property key strings, not the settings' values; SSL_SELF_CERT_PASSED holds the key
     * ending in cert.passwd.
     */
    public final static String SSL_USE_SSL = "ssl.useSSL";
    public final static String SSL_PROTOCOL = "ssl.protocol";
    public final static String SSL_SELF_KS_PATH = "ssl.self.ks.path";
    public final static String SSL_SELF_KS_TYPE = "ssl.self.ks.type";
    public final static String SSL_SELF_KS_FORMAT = "ssl.self.ks.format";
    public final static String SSL_SELF_KS_PASSWD = "ssl.self.ks.passwd";
    public final static String SSL_SELF_CERT_PASSED = "ssl.self.cert.passwd";
    public final static String SSL_TRUST_KS_PATH = "ssl.trust.ks.path";
    public final static String SSL_TRUST_KS_TYPE = "ssl.trust.ks.type";
    public final static String SSL_TRUST_KS_PASSWD = "ssl.trust.ks.passwd";
    public final static String SSL_TRUST_KS_FORMAT = "ssl.trust.ks.format";
    public final static String SSL_AGENT_PORT = "ssl.agent.port";
    public final static String NORMAL_AGENT_PORT = "normal.agent.port";
    public static final int MIGRATE_COLD_FLAG = 0;

    public static final int BASE = 1000000;
    // 新设参数需要改这里
    public static final List<String> QOS_VALID_PARAM = Arrays.asList("burstIOPS", 
             "creditIOPS",  
             "readLimitIOPS", 
             "readLimitMBPS", 
             "writeLimitIOPS", 
             "writeLimitMBPS", 
             "maxIOPS", 
             "maxMBPS", 
             "IOPSPerGB", 
             "minBaselineIOPS",
             "MBPSPerTB",
             "burstMBPSPerTB",
             "minBaselineMBPS"
             );
    /**
     * QOS_VALID_PARAM (13 keys) and this 5-key schedule list come from Arrays.asList without an
     * unmodifiable wrapper, so set works on them while add and remove throw
     * UnsupportedOperationException; the three lists below are wrapped and reject every change.
     */
    public static final List<String> QOS_SCHEDULE_PARAM = Arrays.asList("scheduleType", "dayOfWeek", 
            "startDate", 
            "startTime", 
            "durationTime");

    /**
     * Same text as the first entry of QOS_SCHEDULE_PARAM.
     */
    public final static String QOS_PARA_KEY_SCHEDULE_TYPE = "scheduleType";
    /**
     * 分布式功能：U2独占节点的Qos参数.
     */
    public final static List<String> QOS_VALID_PARAM_U2 = Collections.unmodifiableList(Arrays.asList("burstIOPS",
            "creditIOPS",
            "readLimitIOPS",
            "readLimitMBPS",
            "writeLimitIOPS",
            "writeLimitMBPS",
            "maxIOPS",
            "maxMBPS",

            "IOPSPerGB",
            "minBaselineIOPS"
            ));
    /**
     * 分布式功能：按最小配额或容量配额模式的参数.
     */
    public final static List<String> QOS_PARA_KEY_BY_CAP = Collections.unmodifiableList(Arrays.asList("burstIOPS",
            "creditIOPS",


            "maxIOPS",
            "maxMBPS",
            "IOPSPerGB",
            "minBaselineIOPS",
            "MBPSPerTB",
            "burstMBPSPerTB",
            "minBaselineMBPS"));

    /**
     * These four read/write limits are exactly the keys of QOS_VALID_PARAM missing from
     * QOS_PARA_KEY_BY_CAP (9 keys), so the two lists together cover all 13. QOS_VALID_PARAM_U2 (10
     * keys) is QOS_VALID_PARAM without its last three keys, MBPSPerTB, burstMBPSPerTB and
     * minBaselineMBPS.
     */
    public final static List<String> QOS_PARA_KEY_CUSTOM = Collections.unmodifiableList(Arrays.asList("readLimitIOPS",
             "readLimitMBPS",
             "writeLimitIOPS",
             "writeLimitMBPS"));

    /**
     * qos 信息长度 + qos参数数量 * 每个qos参数的长度.
     */
    public final static int QOS_ENTIRE_LENGTH_BY_CAP = Constants.QOS_INFO_LENTH +
            Constants.QOS_PARA_INFO_LENTH * (QOS_PARA_KEY_BY_CAP.size() + QOS_SCHEDULE_PARAM.size());

    /**
     * Each QOS_ENTIRE_LENGTH is 76 plus 40 bytes per key, schedule keys included: by capacity 76 +
     * 40 × (9 + 5) = 636, custom 76 + 40 × (4 + 5) = 436.
     */
    public final static int QOS_ENTIRE_LENGTH_CUSTOM = Constants.QOS_INFO_LENTH +
            Constants.QOS_PARA_INFO_LENTH * (QOS_PARA_KEY_CUSTOM.size() + QOS_SCHEDULE_PARAM.size());

    /**
     * U2 gives 76 + 40 × (10 + 5) = 676 and the full set below 76 + 40 × (13 + 5) = 796; adding a
     * key to any of these lists grows its length by 40.
     */
    public final static int QOS_ENTIRE_LENGTH_U2 = Constants.QOS_INFO_LENTH +
            Constants.QOS_PARA_INFO_LENTH * (QOS_VALID_PARAM_U2.size() + QOS_SCHEDULE_PARAM.size());

    /**
     * These initializers name the lists by simple name, so the lists must stay declared above
     * them, since such a forward reference does not compile.
     */
    public final static int QOS_ENTIRE_LENGTH_ALL = Constants.QOS_INFO_LENTH +
            Constants.QOS_PARA_INFO_LENTH * (QOS_VALID_PARAM.size() + QOS_SCHEDULE_PARAM.size());
    /**
     * qos类型.
     */
    public final static int QOS_TYPE_BY_CUSTOM = 0;
    /**
     * QoS type codes run from 0 to 3; the NULL type has no key list or entire length of its own.
     */
    public final static int QOS_TYPE_BY_CAP = 1;
    public final static int QOS_TYPE_BY_NULL = 2;
    public final static int QOS_TYPE_BY_U2 = 3;

    /**
     * Accepts 1 to 95 characters drawn from word characters, '-', '_' and '.'; the 95 matches
     * NAME_LENTH_JAVA but is a literal. For example, vol-01.a matches, while a name containing a
     * space or '*' does not.
     */
    public static final String NAME_RULE = "^[\\w\\-_.]{1,95}$";

    /**
     * 卷节点状态：预删除，标记删除，删除中等.
     */
    public static final int VBS_NODE_STATUS_PRE_DEL = 10;
    /**
     * These values overlap with other status groups: MARK_DEL (1) equals NORVAVEL_MAR_DEL_STATUS,
     * and PRE_DEL (10) equals NORVAVEL_VOLUME_DELETING_STATUS.
     */
    public static final int VBS_NODE_STATUS_MARK_DEL = 1;
    /**
     * Node status codes are not contiguous: 10, 1, 2, 3 and 13.
     */
    public static final int VBS_NODE_STATUS_DELETING = 2;
    public static final int VBS_NODE_STATUS_DATA_DELETED = 3;
    public static final int VBS_NODE_STATUS_DST_MIGRATING = 13;
    /**
     *设置删除卷的前缀.
     */
    public static final String DEL_VOL_PREFIX = "del_**_";
    /**
     * Both prefixes contain characters outside NAME_RULE's class ('*' and '+'), so a name carrying
     * either one, such as del_**_vol1, never matches NAME_RULE.
     */
    public static final String MIG_DST_VOL_PREFIX = "mig_dst_++_";

    public static final int MAX_VOL_NUM = 512;
    /**
     * 卷不加密.
     */
    public static final int VBS_VOLUME_NO_ENCRYPTED = 0;
    /**
     * 加密卷.
     */
    public static final int VBS_VOLUME_ENCRYPTED = 1;

    /**
     * CMK的id长度
     */
    public static final int CMK_ID_LENGTH = 36 + 1;

    /**
     * 加密卷认证凭证长度.
     */
    public static final int AUTH_CREDENTIALS_LENGTH = 16384 + 1;

    /**
     * Derived lengths: 36 + 1 = 37 for the CMK id, 16384 + 1 = 16385 for credentials, 512 + 36 + 1
     * = 549 and 512 + 35 = 547 for image ids, and 2048 × 2 + 32 = 4128 for data source URLs.
     */
    public static final int IMAGEID_MAX_LENTH = 512 + 36 + 1;

    public static final int IMAGEID_REALLY_MAX_LENTH = 512 + 35;

    public static final int DATA_SRC_URL_MAX_LENTH = 2048 * 2 + 32;

    /**
     * Standard HTTP OK status. Further down, the 1000-record query page and the 640000-volume pool
     * limit give 640000 / 1000 = 640 pages for one full pool.
     */
    public static final int HTTP_SUCCESSFUL_RETCODE = 200;
    /**
     * DSware分布式存储卷创建成功状态。
     */
    public static final int NORVAVEL_VOLUME_CREATE_SUCCESS_STATUS = 0;

    /**
     * volume status for NorvaVel: MAR DEL
     */
    public static final int NORVAVEL_MAR_DEL_STATUS = 1;

    /**
     * snapshot status for NorvaVel： snap is destination for duplicate snapshot
     */
    public static final int NORVAVEL_DST_DUPLICATE_SNAPSHOT_STATUS = 5;

    /**
     * volume status for NorvaVel：volume is destination for duplicate volume
     */
    public static final int NORVAVEL_DST_DUPLICATE_VOLUME_STATUS = 6;
    /**
     * NorvaVelVolume status: Deleting
     */
    public static final int NORVAVEL_VOLUME_DELETING_STATUS = 10;

    /**
     * 分布式的版本号
     */
    public static final String NORVAVEL_CLUSTER_VERSION = "3.31";

    /**
     * 临时卷的前缀.
     */
    public static final String TEMP_MASTER_VOLUME_NAME = "temp-";

    /**
     * 克隆出来的后缀.
     */
    public static final String SUFFIX_DUPLICATE_VOLUME = "-old";

    /**
     * 克隆时标记字段key.
     */
    public static final String CREATE_VOLUME_FROM_VOLUME_FLAG = "create_volume_from_volume";

    /**
     * 克隆时保存的快照的UUID字段key.
     */
    public static final String SRC_SNAPSHOT_ID = "src_snapshot_id";

    /**
     * 主快照标记字段key.
     */
    public static final String MASTER_SNAPSHOT_FLAG = "is_master_snapshot";

    /**
     * 主卷标记字段key.
     */
    public static final String MASTER_VOLUME_FLAG = "is_master_volume";

    /**
     * 分布式cm-server卷每次查询1000条记录
     */
    public static final int QUERY_VOLUME_ONE_PAGE_SIZE = 1000;

    /**
     * 分布式存储每个存储池下最大卷数量.
     */
    public static final int MAX_VOLUME_NUMBER_IN_ONE_POOL = 640000;

    /**
     * 分布式存储每个快照下最大卷数量.
     */
    public static final int MAX_VOLUME_OF_SNAPSHOT = 2048;

    /**
     * 1G = 1024 MB
     */
    public static final int MB_FOR_PER_GB = 1024;

    // cm-server地址长度.
    public static final int CM_SERVER_ADDR_IP_LENTH = 640;
}
