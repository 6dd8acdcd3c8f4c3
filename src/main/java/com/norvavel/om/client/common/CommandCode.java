/*
 * Defines the integer command codes the client uses, covering volume, snapshot, pool, QoS, iSCSI
 * host and configuration operations. The values mix decimal and hexadecimal literals, and checked
 * one by one, no two constants share a value. Several operations have two codes, such as
 * CREATE_VOLUME_CMD_COMPATIBLE (81) and CREATE_VOLUME_CMD (0x710, 1808), and the caller's choice
 * of constant decides which code is used.
 */
package com.norvavel.om.client.common;

/**
 * Holds only constants, with no state or methods. These fields are compile-time constants, so Java
 * copies their values into the classes that use them. A changed value here takes effect in those
 * classes only after they are recompiled. Declaration order has no effect on any value.
 */
public class CommandCode {

    /**
     * 查询Agent状态
     */
    public static final int AGENT_QUERY_VERSION = 9;
    /**
     * 创建卷
     */
    public static final int CREATE_VOLUME_CMD_COMPATIBLE = 81;
    /**
     * 删除卷
     */
    public static final int DELETE_VOLUME_CMD_COMPATIBLE = 83;
    /**
     * 查询卷的信息
     */
    public static final int QUERY_SINGLE_VOLUME_CMD_COMPATIBLE = 85;
    /**
     * 查询卷的信息
     */
    public static final int QUERY_MULTI_VOLUME_CMD = 87;
    /**
     * 修改卷的读写权限
     */
    public static final int CHANGE_RW_PROTECT_CMD = 3959;
    /**
     * 创建快照
     */
    public static final int CREATE_SNAP_CMD_COMPATIBLE = 93;
    /**
     * 删除快照
     */
    public static final int DELETE_SNAP_CMD_COMPATIBLE = 95;
    /**
     * 查询单个快照
     */
    public static final int QUERY_SINGLE_SNAP_CMD = 97;
    /**
     * 查询多个快照
     */
    public static final int QUERY_MULTI_SNAP_CMD = 99;
    /**
     * 快照复制
     */
    public static final int CREATE_DUP_SNAP_CMD = 101;
    /**
     * 从快照创建卷
     */
    public static final int CREATE_VOLUME_FROM_SNAP_CMD = 103;
    /**
     * 查询某个卷下的所有快照
     */
    public static final int QUERY_SNAPS_OF_VOLUME_CMD = 105;
    /**
     * 查询某个快照所在的所有卷
     */
    public static final int QUERY_VOLUMES_OF_SNAP_CMD = 107;
    /**
     * 查询pool信息
     */
    public static final int QUERY_SINGLE_POOL_CMD = 109;
    /**
     * 创建全量卷
     */
    public static final int CREATE_FULL_VOLUME_CMD = 113;
    /**
     * 创建差量卷
     */
    public static final int CREATE_BITMAP_VOLUME_CMD = 115;
    /**
     * 查询全量和差量卷信息
     */
    public static final int QUERY_SPECIFIED_BITMAP_VOLUME = 117;
    /**
     * 查询全量和差量卷信息
     */
    public static final int QUERY_ALL_BITMAP_VOLUME = 119;
    /**
     * 更新卷信息
     */
    public static final int UPDATE_VOLUME = 121;
    /**
     * 查询卷的attach信息
     */
    public static final int QUERY_ATTACH_INFO = 171;
    /**
     * attache命令请求
     */
    public static final int ATTACH_VOLUME = 137;
    /**
     * detach命令请求
     */
    public static final int DETACH_VOLUME = 139;
    /**
     * 按IP detach卷
     */
    public static final int DETACH_VOLUME_BY_IP = 140;
    /**
     * 检查池状况
     */
    public static final int TEST_POOL_STATUS = 179;
    /**
     * batch attach volume
     */
    public static final int BATCH_ATTACH_VOLUME = 3923;
    /**
     * 卷复制
     */
    public static final int DUPLICATE_VOLUME_CMD = 1361;
    /**
     * 冷迁移卷
     */
    public static final int MIGRATE_VOLUME_COLD_CMD = 1362;
    /**
     * 查询池类型
     */
    public static final int QUERY_POOL_TYPE_CMD = 1363;
    /**
     * 查询dsware cluster标识
     */
    public static final int GET_NORVAVEL_IDENTIFIER = 1365;
    /**
     * 查询dsware cluster版本
     */
    public static final int GET_NORVAVEL_CLUSTER_VERSION = 1366;
    /**
     * 批量查询卷信息
     */
    public static final int QUERY_VOLUME_BATCH = 1392;
    /**
     * 批量查询快照信息
     */
    public static final int QUERY_SNAPSHOT_BATCH = 1395;
    /**
     * 批量查询bitmap信息
     */
    public static final int QUERY_BITMAP_BATCH = 1398;
    /**
     * 批量查询vol和snap信息
     */
    public static final int QUERY_SNAP_OF_VOLUME_BATCH = 1399;
    /**
     * 快照激活卷
     */
    public static final int ACTIVE_SNAPSHOTS = 1404;
    /**
     * 快照回滚
     */
    public static final int ROLLBACK_SNAPSHOT = 1540;
    /**
     * 创建lld卷
     */
    public static final int CREATE_LLD_VOLUME = 1541;
    /**
     * 查询lld使用的卷
     */
    public static final int QUERY_LLD_USING_IMAGE = 1542;
    /**
     * 创建QOS软策略
     */
    public static final int CREATE_QOS_CMD = 1648;
    /**
     * 删除QOS软策略
     */
    public static final int DELETE_QOS_CMD = 1649;
    /**
     * 修改QOS软策略
     */
    public static final int SET_QOS_CMD = 1650;
    /**
     * 查询所有QOS软策略
     */
    public static final int QUERY_ALL_QOS_CMD = 1651;
    /**
     * 绑定存储池
     */
    public static final int ASSOCIATE_QOS_POOL = 1652;
    /**
     * 解绑定存储池
     */
    public static final int DISASSOCIATE_QOS_POOL = 1653;
    /**
     * 绑定卷
     */
    public static final int ASSOCIATE_QOS_VOLUME = 1654;
    /**
     * 解绑定卷
     */
    public static final int DISASSOCIATE_QOS_VOLUME = 1655;
    /**
     * 查询绑定到特定存储池的QOS软策略
     */
    public static final int QUERY_POOL_QOS_CMD = 1656;
    /**
     * 查询绑定到特定卷的QOS软策略
     */
    public static final int QUERY_VOLUME_QOS_CMD = 1657;
    /**
     * 查询已绑定QOS策略的卷
     */
    public static final int QUERY_ASSOCIATED_VOLUME_WITH_QOS_CMD = 1658;
    /**
     * 查询已绑定QOS策略的存储池
     */
    public static final int QUERY_ASSOCIATED_POOL_WITH_QOS_CMD = 1659;
    /**
     * 查询未绑定QOS策略的卷
     */
    public static final int QUERY_DISASSOCIATED_VOLUME_WITH_QOS_CMD = 1660;
    /**
     * 查询未绑定QOS策略的存储池
     */
    public static final int QUERY_DISASSOCIATED_POOL_WITH_QOS_CMD = 1661;
    /**
     * 创建加密卷
     */
    public static final int CREATE_ENCRYPTED_VOLUME = 0xb1;
    /**
     * 通过卷名查询卷WWN
     */
    public static final int QUERY_VOLUME_WWN_BY_VOLNAME = 0x0000010f;

    // ISCSI
    /**
     * 增加上报端口
     */
    public static final int CREATE_ISCSI_PORT_CMD = 0x00000370;
    /**
     * 删除上报端口
     */
    public static final int DELETE_ISCSI_PORT_CMD = 0x00000371;
    /**
     * 创建主机
     */
    public static final int CREATE_HOST_CMD = 0x00000380;
    /**
     * 删除主机
     */
    public static final int DELETE_HOST_CMD = 0x00000381;
    /**
     * 绑定iscsi端口
     */
    public static final int ADD_PORT_TO_HOST = 0x00000384;
    /**
     * 删除iscsi端口
     */
    public static final int DEL_PORT_FROM_HOST = 0x00000385;
    /**
     * 添加卷
     */
    public static final int ADD_LUN_TO_HOST = 0x00000390;
    /**
     * 删除卷
     */
    public static final int DEL_LUN_FROM_HOST = 0x00000392;
    /**
     * 创建hostGroup
     */
    public static final int CREATE_HOST_GROUP_CMD = 0x000003A0;
    /**
     * 删除hostGroup
     */
    public static final int DELETE_HOST_GROUP_CMD = 0x000003A1;
    /**
     * 添加host
     */
    public static final int ADD_HOST_TO_HOST_GROUP = 0x000003A3;
    /**
     * 删除host
     */
    public static final int DELETE_HOST_FROM_HOST_GROUP = 0x000003A4;
    /**
     * hostGroup查询卷
     */
    public static final int QUERY_LUN_FROM_HOST_GROUP = 0x000003A6;
    /**
     * hostGroup添加卷
     */
    public static final int ADD_LUN_TO_HOST_GROUP = 0x000003A7;
    /**
     * hostGroup删除卷
     */
    public static final int DELETE_LUN_FROM_HOST_GROUP = 0x000003A8;
    /**
     * 查询host所有卷
     */
    public static final int QUERY_HOST_ALL_LUN = 0x00000393;
    /**
     * 获取IQN和portal
     */
    public static final int QUERY_ISCSI_IQN_AND_PORTAL_INFO = 0x00000835;

    /**
     * 向卷发送custom命令
     */
    public static final int CFG_MSG_HANDLE_CMD = 0x00000700;
    /**
     * 0x702 is 1794. With CFG_MSG_HANDLE_CMD (0x700, 1792) and the codes below it, it forms a
     * hexadecimal block from 1792 to 1913 that overlaps none of the decimal codes, whose nearest
     * range is the QoS codes from 1648 to 1661.
     */
    public static final int SYSTEM_EDS_POWEROFF_CMD = 0x00000702;
    /**
     * 0x710 is 1808 and differs from CREATE_VOLUME_CMD_COMPATIBLE (81), so the two names carry
     * different codes for volume creation.
     */
    public static final int CREATE_VOLUME_CMD = 0x00000710;
    /**
     * 0x714 is 1812 and differs from CREATE_SNAP_CMD_COMPATIBLE (93).
     */
    public static final int CREATE_SNAP_CMD = 0x00000714;
    /**
     * 0x716 is 1814 and differs from DELETE_SNAP_CMD_COMPATIBLE (95); like the decimal pair 93 and
     * 95, the create and delete snapshot codes sit two apart.
     */
    public static final int DELETE_SNAP_CMD = 0x00000716;
    /**
     * 0x725 is 1829, the only value in this block between the snapshot codes and the two codes
     * below.
     */
    public static final int CFG_VBS_CUSTOM_CMD = 0x00000725;
    /**
     * 0x779 is 1913 and is not the same as UPDATE_VOLUME (121). It is declared before 0x767
     * although its value is higher, which has no effect on either value.
     */
    public static final int UPDATE_VOLUME_CFG = 0x00000779;
    /**
     * 0x767 is 1895, separate from CREATE_VOLUME_FROM_SNAP_CMD (103).
     */
    public static final int CREATE_VOLUME_FROM_SNAP_CMD_CFG = 0x00000767;
    

    /**
     * 0x10a is 266 and 0x10C is 268, and the mixed letter case in the hex literals does not change
     * their values. Both sit just below QUERY_VOLUME_WWN_BY_VOLNAME (0x10f, 271).
     */
    public static final int ADD_ISCSI_USER_CMD = 0x0000010a;
    public static final int DEL_ISCSI_USER_CMD = 0x0000010C;
    /**
     * 0x376 and 0x377 (886 and 887) lie between DELETE_ISCSI_PORT_CMD (0x371, 881) and
     * CREATE_HOST_CMD (0x380, 896), next to the other port codes.
     */
    public static final int ISCSI_ADD_USER_TO_PORT_CMD = 0x00000376;
    public static final int ISCSI_DELETE_CHAP_FROM_PORT_CMD = 0x00000377;
    /**
     * 0x375 is 885, one below ISCSI_ADD_USER_TO_PORT_CMD, although it is declared after it.
     */
    public static final int DA_TYPE_ISCSI_MODIFY_PORT_CHAP = 0x00000375;
}
