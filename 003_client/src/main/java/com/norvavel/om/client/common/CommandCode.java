package com.norvavel.om.client.common;

/**
 * Request command codes as plain ints. Every value in this class is distinct, and a new code must
 * not reuse one. They are compile-time constants, so callers hold copies of the values and must be
 * recompiled when a value changes. Codes ending in _COMPATIBLE sit beside newer codes for the same
 * operation: 81 and 1808 create a volume, 93 and 1812 create a snapshot, 95 and 1814 delete one.
 */
public class CommandCode {
    public static final int AGENT_QUERY_VERSION = 9;

    // volume command

    /**
     * 创建一个VOLUME.
     */
    public static final int CREATE_VOLUME_CMD_COMPATIBLE = 81;

    /**
     * 删除一个VOLUME.
     */
    public static final int DELETE_VOLUME_CMD_COMPATIBLE = 83;

    /**
     * 查询单个VOLUME的信息.
     */
    public static final int QUERY_SINGLE_VOLUME_CMD_COMPATIBLE = 85;

    /**
     * 查询多个VOLUME的信息.
     */
    public static final int QUERY_MULTI_VOLUME_CMD = 87;

    /**
     * 设置卷的读写权限.
     */
    public static final int CHANGE_RW_PROTECT_CMD = 3959;

    // snap command

    /**
     * 创建一个snap.
     */
    public static final int CREATE_SNAP_CMD_COMPATIBLE = 93;

    /**
     * 删除一个snap.
     */
    public static final int DELETE_SNAP_CMD_COMPATIBLE = 95;

    /**
     * 查询一个snap.
     */
    public static final int QUERY_SINGLE_SNAP_CMD = 97;

    /**
     * 查询多个snap.
     */
    public static final int QUERY_MULTI_SNAP_CMD = 99;

    /**
     * 启动快照 创建双向快照.
     */
    public static final int CREATE_DUP_SNAP_CMD = 101;

    /**
     * 克隆卷（创建副双向快照，并将其关联至新创建的副卷）.
     */
    public static final int CREATE_VOLUME_FROM_SNAP_CMD = 103;

    /**
     * 查询一个卷的所有快照 单卷下多个快照查询.
     */
    public static final int QUERY_SNAPS_OF_VOLUME_CMD = 105;

    // query volume command

    /**
     * 查询一个快照的所有卷 单快照下多个副卷.
     */
    public static final int QUERY_VOLUMES_OF_SNAP_CMD = 107;

    /**
     * 查询POOL的信息 单个POOL查询.
     */
    public static final int QUERY_SINGLE_POOL_CMD = 109;
    
    /**
     * 创建全量卷.
     */
    public static final int CREATE_FULL_VOLUME_CMD = 113;

    /**
     * 生成位图卷.
     */
    public static final int CREATE_BITMAP_VOLUME_CMD = 115;

    /**
     * 查询一个位图卷信息.
     */
    public static final int QUERY_SPECIFIED_BITMAP_VOLUME = 117;

    /**
     * 查询所有位图卷信息.
     */
    public static final int QUERY_ALL_BITMAP_VOLUME = 119;
    /**
     * Distinct from UPDATE_VOLUME_CFG (1913).
     */
    public static final int UPDATE_VOLUME = 121;
    public static final int QUERY_ATTACH_INFO = 171;

    /**
     * 配置LUN
     */
    public static final int ATTACH_VOLUME = 137;

    /**
     * 去配置LUN.
     */
    public static final int DETACH_VOLUME = 139;
    /**
     * 140 directly follows DETACH_VOLUME (139), unlike the odd-stepped volume and snapshot codes
     * 81–119.
     */
    public static final int DETACH_VOLUME_BY_IP = 140;
    public static final int TEST_POOL_STATUS = 179;
    /**
     * This and CHANGE_RW_PROTECT_CMD (3959) are the only codes above 3000.
     */
    public static final int BATCH_ATTACH_VOLUME = 3923;
    /**
     * NorvaVel:全量卷克隆.
     */
    public static final int DUPLICATE_VOLUME_CMD = 1361;

    /**
     * NorvaVel:冷热迁移.
     */
    public static final int MIGRATE_VOLUME_COLD_CMD = 1362;

    /**
     * NorvaVel:查询pool类型.
     */
    public static final int QUERY_POOL_TYPE_CMD = 1363;

    /**
     * NorvaVel:获取分布式存储版本号.
     */
    public static final int GET_NORVAVEL_IDENTIFIER = 1365;
    /**
     * 直接从分布式存储组件获取集群版本号.
     */
    public static final int GET_NORVAVEL_CLUSTER_VERSION = 1366;

    /**
     * NorvaVel:查询分布式volume批量查询.
     */
    public static final int QUERY_VOLUME_BATCH = 1392;

    /**
     * NorvaVel：根据存储池以及VOLUME查询所有的快照信息.
     */
    public static final int QUERY_SNAPSHOT_BATCH = 1395;

    /**
     * NorvaVel:根据存储池以及VOLUME查询位图卷命令.
     */
    public static final int QUERY_BITMAP_BATCH = 1398;
    public static final int QUERY_SNAP_OF_VOLUME_BATCH = 1399;

    /**
     * 激活快照.
     */
    public static final int ACTIVE_SNAPSHOTS = 1404;

    /**
     * NorvaVel:分布式快照回滚命令.
     */
    public static final int ROLLBACK_SNAPSHOT = 1540;
    public static final int CREATE_LLD_VOLUME = 1541;

    /**
     * NorvaVel:根据存储池以及XVF查询镜像关联的虚拟机信息.
     */
    public static final int QUERY_LLD_USING_IMAGE = 1542;

    /**
     * 创建QOS命令.
     */
    public static final int CREATE_QOS_CMD = 1648;

    /**
     * 删除QOS命令.
     */
    public static final int DELETE_QOS_CMD = 1649;

    /**
     * 修改QOS命令.
     */
    public static final int SET_QOS_CMD = 1650;

    /**
     * 查询所有QOS命令.
     */
    public static final int QUERY_ALL_QOS_CMD = 1651;

    /**
     * 给存储池关联QOS命令.
     */
    public static final int ASSOCIATE_QOS_POOL = 1652;

    /**
     * 解除存储池QOS关系命令.
     */
    public static final int DISASSOCIATE_QOS_POOL = 1653;

    /**
     * 设置VOLUME和QOS的关系命令.
     */
    public static final int ASSOCIATE_QOS_VOLUME = 1654;

    /**
     * 解除VOLUME和QOS的关系命令.
     */
    public static final int DISASSOCIATE_QOS_VOLUME = 1655;


    /**
     * 查询存储池和QOS的关系.
     */
    public static final int QUERY_POOL_QOS_CMD = 1656;

    /**
     * 查询VOLUME和QOS关联关系.
     */
    public static final int QUERY_VOLUME_QOS_CMD = 1657;

    /**
     * 查询qos关联下所有的volume信息.
     */
    public static final int QUERY_ASSOCIATED_VOLUME_WITH_QOS_CMD = 1658;

    /**
     * 查询qos关联下所有的pool信息.
     */
    public static final int QUERY_ASSOCIATED_POOL_WITH_QOS_CMD = 1659;

    /**
     * 查询未关联qos的volume信息.
     */
    public static final int QUERY_DISASSOCIATED_VOLUME_WITH_QOS_CMD = 1660;

    /**
     * 查询未关联qos的pool信息.
     */
    public static final int QUERY_DISASSOCIATED_POOL_WITH_QOS_CMD = 1661;

    // all encrypt send command

    /**
     * 创建加密卷.
     */
    public static final int CREATE_ENCRYPTED_VOLUME = 177;
    public static final int QUERY_VOLUME_WWN_BY_VOLNAME = 271;

    /**
     * Host-side codes come in blocks: 880–881 for ports, 896–901 for hosts and their ports,
     * 912–915 for host LUNs, 928–936 for host groups.
     */
    public static final int CREATE_ISCSI_PORT_CMD = 880;
    public static final int DELETE_ISCSI_PORT_CMD = 881;
    public static final int CREATE_HOST_CMD = 896;
    public static final int DELETE_HOST_CMD = 897;
    public static final int ADD_PORT_TO_HOST = 900;
    public static final int DEL_PORT_FROM_HOST = 901;
    public static final int ADD_LUN_TO_HOST = 912;
    public static final int DEL_LUN_FROM_HOST = 914;
    public static final int CREATE_HOST_GROUP_CMD = 928;
    public static final int DELETE_HOST_GROUP_CMD = 929;
    public static final int ADD_HOST_TO_HOST_GROUP = 931;
    public static final int DELETE_HOST_FROM_HOST_GROUP = 932;
    public static final int QUERY_LUN_FROM_HOST_GROUP = 934;
    public static final int ADD_LUN_TO_HOST_GROUP = 935;
    public static final int DELETE_LUN_FROM_HOST_GROUP = 936;
    /**
     * 876 + 39 = 915, between DEL_LUN_FROM_HOST (914) and the host-group codes that start at 928.
     * It is still a compile-time constant.
     */
    public static final int QUERY_HOST_ALL_LUN = (876 + 39);
    public static final int QUERY_ISCSI_IQN_AND_PORTAL_INFO = 2101;

    /**
     * 系统维护命令：配置listener参数并设置权限.
     */
    public static final int CFG_MSG_HANDLE_CMD = 1792;

    /**
     * 系统维护命令：获取存储系统信息.
     */
    public static final int QUERY_STORAGE_FORM_EDS_CMD = 1793;
    /**
     * 1809 is a separate code from 1793 and sits one above CREATE_VOLUME_CMD (1808).
     */
    public static final int QUERY_STORAGE_FORM_EDS_CMD_NEW = 1809;

    /**
     * 系统维护命令：停止设备.
     */
    public static final int SYSTEM_EDS_POWEROFF_CMD = 1794;

    /**
     * 创建卷.
     */
    public static final int CREATE_VOLUME_CMD = 1808;

    /**
     * 创建快照.
     */
    public static final int CREATE_SNAP_CMD = 1812;

    /**
     * 删除快照.
     */
    public static final int DELETE_SNAP_CMD = 1814;
    public static final int CFG_VBS_CUSTOM_CMD = 1829;

    /**
     * 更新卷配置.
     */
    public static final int UPDATE_VOLUME_CFG = 1913;
    /**
     * A different code from CREATE_VOLUME_FROM_SNAP_CMD (103). The two are distinct numbers, not
     * aliases.
     */
    public static final int CREATE_VOLUME_FROM_SNAP_CMD_CFG = 1895;
}
