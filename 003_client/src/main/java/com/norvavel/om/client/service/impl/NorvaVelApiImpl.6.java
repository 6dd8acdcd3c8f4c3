package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelAllQosInfo;
import com.norvavel.om.client.bean.NorvaVelQosCfgInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfoReserve;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfo;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfoReserve;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfo;
import com.norvavel.om.client.bean.QueryNorvaVelRetVolumeInfo;
import com.norvavel.om.client.common.Constants;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Client for the QoS query commands. Each method validates its arguments, writes a fixed-layout
 * request (IP and strings big-endian, integers little-endian), sends it through the dispatcher,
 * and decodes the reply at fixed byte offsets. A non-zero reply header is thrown as NorvaVelExcep
 * carrying that code.
 */
public class NorvaVelApiImpl implements NorvaVelApi {
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);

    /**
     * 消息派发对象实例.
     */
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();

    /**
     * dsware浮动IP,可用节点IP
     */
    private String norvavelFloatIp = "";


    /**
     * Maps a QoS type to the byte length of one record in the query reply: 0 custom, 1 by
     * capacity, 2 all. Every other value, including 3, falls through to the U2 length.
     */
    private int getOneQoSInfoLen(int qosType) {
        int oneQoSLen = 0;
        if (0 == qosType) {
            oneQoSLen = Constants.QOS_ENTIRE_LENGTH_CUSTOM;
        } else if (1 == qosType) {
            oneQoSLen = Constants.QOS_ENTIRE_LENGTH_BY_CAP;
        } else if (2 == qosType) {
            oneQoSLen = Constants.QOS_ENTIRE_LENGTH_ALL;
        } else {
            oneQoSLen = Constants.QOS_ENTIRE_LENGTH_U2;
        }

        return oneQoSLen;
    }

    /**
     * query all qos info.
     *
     * @param dsaIps IP列表
     * @param pageNumber 页数从1开始
     * @param itemNumber 一页的记录数，最多20000条
     * @param searchMap 搜索字段，可选
     * @return NorvaVelAllQosInfo NorvaVelAllQosInfo
     */
    @Override
    public NorvaVelAllQosInfo queryQoSInfo(String[] dsaIps,
                                         int pageNumber,
                                         int itemNumber,
                                         Map<String, String> searchMap) {
        LOGGER.info("[queryAllQos] Query all qos start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(itemNumber, 
                1, 20000);
        if (pageNumber <= 0) {
            throw new NorvaVelExcep(51010010);
        }
        // The filter key here is qosName, limited by the pattern to 1 to 63 characters. 20000
        // matches the page-size cap checked above.
        checkPageParam(pageNumber, itemNumber, searchMap, "qosName",
                "^[A-Za-z0-9_-]{1,63}$", 20000);
        
        // The returned type selects the per-record length used to decode the reply below.
        int qosType = checkQoSType(searchMap, "qosType");
        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1651);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // 增加查询页码, 4字节
        request.addIntToMsgBody(pageNumber, ByteOrder.LITTLE_ENDIAN);

        // 增加查询页尺寸, 4字节
        request.addIntToMsgBody(itemNumber, ByteOrder.LITTLE_ENDIAN);

        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 判断searchMap为空还是非空
        int mapsize = 0;
        // The filter count is always written, as 0 when the map is null. Each entry then takes 48
        // bytes of key, a 4-byte length and 128 bytes of value, 180 bytes in all.
        if (searchMap != null) {
            mapsize = searchMap.size();
            // 增加filter的数量
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
            if (mapsize != 0) {
                for (Map.Entry<String, String> en : searchMap.entrySet()) {
                    request.addStringToMsgBody(en.getKey(),
                            48, ByteOrder.BIG_ENDIAN);
                    // A null filter value fails at value.length(); a value is sent as its length
                    // followed by a 128-byte padded field.
                    String value = searchMap.get(en.getKey());
                    request.addIntToMsgBody(value.length(),
                            ByteOrder.LITTLE_ENDIAN);
                    request.addStringToMsgBody(value,
                            128,
                            ByteOrder.BIG_ENDIAN);
                }
            }
        } else {
            mapsize = 0;
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
        }

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        // Any non-zero header is the agent's error code and ends the call before the body is read.
        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryAllQos] Query all qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "Query all qos failed");
        }

        // 解析返回消息
        /* 解析所有字段 */
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // 返回的总页数

        // Reply fields come in wire order: total pages (dropped), current page, page size, total
        // records, a 64-byte filter and the QoS count. Together they are 84 bytes, which is why
        // records start at offset 84.
        int curPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // 返回的当前页数

        int pageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // 每页容量

        int totalItemNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // 总记录

        // 过滤条件, 64字节
        response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        int qosNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // QoS个数
        /* 解析qos字段 */
        List<NorvaVelQosInfo> qosInfos = new ArrayList<NorvaVelQosInfo>();
        NorvaVelAllQosInfo allQosInfos = new NorvaVelAllQosInfo();
        allQosInfos.setCurPage(curPageNum);
        allQosInfos.setPageSize(pageSize);
        allQosInfos.setTotalNum(totalItemNum);
        allQosInfos.setQueryNum(qosNum);
        // A zero count returns an empty list rather than null.
        if (0 == qosNum) {
            allQosInfos.setQosInfoList(qosInfos);
            return allQosInfos;
        } else {
            // 可能甄别qos的类型
            if (2 == qosType) {
                // For type 2, the first record is decoded at the custom length only to inspect its
                // parameter count. If that count equals the U2 parameter set size, the whole reply
                // is decoded as type 3 (U2 length).
                byte[] qosOne = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                        84, Constants.QOS_ENTIRE_LENGTH_CUSTOM);
                NorvaVelQosInfo qosInfo = ServiceUtils.byteArrayToQosInfo(qosOne, ByteOrder.BIG_ENDIAN,
                        Constants.QOS_ENTIRE_LENGTH_CUSTOM);
                if (qosInfo.getQosParaNum() == Constants.QOS_VALID_PARAM_U2.size()) {
                    qosType = 3;
                }
            }

            int oneQoSLen = getOneQoSInfoLen(qosType);
            // All records are assumed to have the same length. For example, 5 records of length L
            // occupy 5 * L bytes starting at offset 84.
            byte[] qosArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    84, qosNum * oneQoSLen);
            qosInfos = ServiceUtils.byteArrayToQosInfoList(qosArray, ByteOrder.BIG_ENDIAN, oneQoSLen);

            allQosInfos.setQosInfoList(qosInfos);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Query all qos success!, allQosInfos=" + allQosInfos);
            }
            return allQosInfos;
        } // end of else
    }

    /**
     * query pool qos info.
     *
     * @param dsaIps IP列表
     * @param poolId pool ID
     * @return NorvaVelQosInfo corret NorvaVelQosInfo
     */
    @Override
    public NorvaVelQosInfo queryPoolQos(String[] dsaIps, int poolId) {
        LOGGER.info("[queryPoolQos] query pool qos start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        // Pool IDs outside 0 to 127 are rejected before anything is sent.
        CommonUtils.checkParameterRange(poolId, 0, 127);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1656);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // 增加poolid, 4字节
        request.addIntToMsgBody(poolId, ByteOrder.LITTLE_ENDIAN);

        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryPoolQos] Query pool qos failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query pool qos failed");
        }

        // 解析qos基本信息
        byte[] qosArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                68, 76);
        // The base info is the 76 bytes at offset 68. Parameter entries follow directly at 144 (68
        // + 76).
        NorvaVelQosInfo qosInfo = new NorvaVelQosInfo();
        NorvaVelQosInfoReserve qosInfoReserve = new NorvaVelQosInfoReserve();
        try {
            // The reply is decoded little-endian into the reserve bean and then translated. Any
            // decoding error is rethrown as 51010003 with its cause.
            ServiceUtils.byteArrayToBean(qosInfoReserve, qosArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[queryqos] Analysis response message error:", e);
            throw new NorvaVelExcep(51010003, e,
                    "byte array to java bean error");
        }
        ServiceUtils.transReserveqosInfo(qosInfoReserve, qosInfo);

        // No parameters gives an empty map, never null.
        if (qosInfo.getQosParaNum() == 0) {
            Map<String, NorvaVelQosCfgInfo> qosCfgInfoMap = new HashMap<String, NorvaVelQosCfgInfo>();
            qosInfo.setQosCfgMap(qosCfgInfoMap);
            return qosInfo;
        } else {
            // Each parameter entry is 40 bytes. For example, 3 parameters read bytes 144 to 263.
            byte[] qosParaArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    144,
                    40 * qosInfo.getQosParaNum());

            Map<String, NorvaVelQosCfgInfo> qosCfgInfoMap = ServiceUtils.byteArrayToQosCfgInfoMap(qosParaArray,
                    ByteOrder.LITTLE_ENDIAN);
            LOGGER.info("[queryPoolQos] Query pool qos success");
            qosInfo.setQosCfgMap(qosCfgInfoMap);
            return qosInfo;
        }

    }

    /**
     * query volume qos info.
     *
     * @param dsaIps   IP列表
     * @param volName  卷名
     * @return NorvaVelQosInfo corret NorvaVelQosInfo
     */
    @Override
    public NorvaVelQosInfo queryVolumeQos(String[] dsaIps, String volName) {
        LOGGER.info("[queryVolumeQos] query volume qos start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        // The 95-character limit keeps the name one byte below its 96-byte field.
        CommonUtils.checkNameValid(95, volName);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1657);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // 增加卷名, 96字节
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName);

        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryVolumeQos] Query volume qos failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query volume qos failed");
        }

        // 解析qos基本信息
        byte[] qosArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                68, 76);
        // Same reply layout as the pool query: base info of 76 bytes at 68, and 40-byte parameters
        // from 144.
        NorvaVelQosInfo qosInfo = new NorvaVelQosInfo();
        NorvaVelQosInfoReserve qosInfoReserve = new NorvaVelQosInfoReserve();
        try {
            ServiceUtils.byteArrayToBean(qosInfoReserve, qosArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[queryVolumeQos] Analysis response message error:", e);
            throw new NorvaVelExcep(51010003, e,
                    "byte array to java bean error");
        }
        ServiceUtils.transReserveqosInfo(qosInfoReserve, qosInfo);

        if (qosInfo.getQosParaNum() == 0) {
            Map<String, NorvaVelQosCfgInfo> qosCfgInfoMap = new HashMap<String, NorvaVelQosCfgInfo>();
            qosInfo.setQosCfgMap(qosCfgInfoMap);
            return qosInfo;
        } else {
            byte[] qosParaArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    144,
                    40 * qosInfo.getQosParaNum());

            Map<String, NorvaVelQosCfgInfo> qosCfgInfoMap = ServiceUtils.byteArrayToQosCfgInfoMap(qosParaArray,
                    ByteOrder.LITTLE_ENDIAN);
            LOGGER.info("[queryVolumeQos] Query volume qos success");
            qosInfo.setQosCfgMap(qosCfgInfoMap);
            return qosInfo;
        }

    }

    /**
     * query assocated pool with qos.
     *
     * @param dsaIps  IP列表
     * @param qosName qosName
     * @return correct List<Integer>.
     */
    @Override
    public List<Integer> queryQoSAssociatedPool(String[] dsaIps, String qosName) {
        LOGGER.info("[queryQoSAssociatedPool] query Qos associated pool start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        // The 63-character limit keeps the name one byte below its 64-byte field.
        CommonUtils.checkNameValid(63, qosName);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1659);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);


        // 增加qos名字, 64字节
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 64, qosName);

        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryQoSAssociatedPool] Query pool failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query pool qos failed");
        }

        // The reply starts with a leading integer, a 64-byte QoS name and the pool count, 72 bytes
        // in all. It is read in this order before the pool records.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        // qos名字
        response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        int poolNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        List<Integer> poolList = new ArrayList<Integer>();
        int offset = 0;

        // A zero or negative count yields an empty list.
        for (int i = 0; i < poolNum; i++) {
            // Record i starts at 72 + i * 68. For example, record 2 starts at 208.
            offset = i * 68;

            byte[] poolArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    offset + 4 + 64 + 4, 68);
            NorvaVelQosPoolInfo qosPoolInfo = new NorvaVelQosPoolInfo();
            NorvaVelQosPoolInfoReserve qosPoolInfoReserve = new NorvaVelQosPoolInfoReserve();
            try {
                ServiceUtils.byteArrayToBean(qosPoolInfoReserve, poolArray, ByteOrder.LITTLE_ENDIAN);
            } catch (Exception e) {
                LOGGER.error("[queryQoSAssociatedPool] Analysis response message error:", e);
                throw new NorvaVelExcep(51010003, e,
                        "byte array to java bean error");
            }
            ServiceUtils.transReserveqosPoolInfo(qosPoolInfoReserve, qosPoolInfo);
            // Only the pool ID is kept from each 68-byte record.
            poolList.add(qosPoolInfo.getPoolId());

        }

        return poolList;
    }

    /**
     * query unassocated pool with qos.
     *
     * @param dsaIps  IP列表
     * @param qosName qosName
     * @return correct List<Integer>.
     */
    @Override
    public List<Integer> queryQoSDisAssociatedPool(String[] dsaIps, String qosName) {
        LOGGER.info("[queryQoSDisAssociatedPool] query Qos disassociated pool start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        // Same request and reply layout as the associated-pool query; only the command type
        // differs.
        CommonUtils.checkNameValid(63, qosName);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1661);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);


        // 增加qos名字, 64字节
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 64, qosName);


        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryQoSAssociatedPool] Query pool failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query pool qos failed");
        }

        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        // qos名字
        response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        int poolNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        List<Integer> poolList = new ArrayList<Integer>();
        int offset = 0;

        // Record i starts at 72 + i * 68, after the 4-byte integer, the 64-byte name and the
        // 4-byte count.
        for (int i = 0; i < poolNum; i++) {
            offset = i * 68;

            byte[] poolArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    offset + 4 + 64 + 4, 68);
            NorvaVelQosPoolInfo qosPoolInfo = new NorvaVelQosPoolInfo();
            NorvaVelQosPoolInfoReserve qosPoolInfoReserve = new NorvaVelQosPoolInfoReserve();
            try {
                ServiceUtils.byteArrayToBean(qosPoolInfoReserve, poolArray, ByteOrder.LITTLE_ENDIAN);
            } catch (Exception e) {
                LOGGER.error("[queryQoSDisAssociatedPool] Analysis response message error:", e);
                throw new NorvaVelExcep(51010003, e,
                        "byte array to java bean error");
            }
            ServiceUtils.transReserveqosPoolInfo(qosPoolInfoReserve, qosPoolInfo);
            poolList.add(qosPoolInfo.getPoolId());

        }

        return poolList;
    }

    /**
     * query associated volume with qos.
     *
     * @param dsaIps    IP列表
     * @param qosName   qosName
     * @param pageNum   pageNum
     * @param pageSize  pageSize
     * @param filters   searchMap
     * @param typeName  typeName
     * @param poolId    poolId
     * @return correct QueryNorvaVelRetVolumeInfo.
     */
    @Override
    public QueryNorvaVelRetVolumeInfo queryQoSAssociatedVolume(String[] dsaIps,
                                                             String qosName,
                                                             int poolId,
                                                             String typeName,
                                                             int pageNum,
                                                             int pageSize,
                                                             Map<String, String> filters) {
        LOGGER.info("[queryQoSAssociatedVolume] query Qos associated pool start");

        // 校验参数
        CommonUtils.checkIP(dsaIps);
        // The limits of 63 and 31 characters leave one byte of the 64- and 32-byte name fields
        // free.
        CommonUtils.checkNameValid(63, qosName);
        CommonUtils.checkNameValid(31, typeName);
        CommonUtils.checkParameterRange(poolId, 0, 127);
        // The page size here may reach 65000, unlike the 20000 cap of the QoS list query.
        CommonUtils.checkParameterRange(pageSize, 1, 65000);
        if (pageNum <= 0) {
            throw new NorvaVelExcep(51010010);
        }
        // The filter key here is keyName, limited by the pattern to 1 to 95 word characters,
        // hyphens or dots.
        checkPageParam(pageNum, pageSize, filters, "keyName",
                "^[\\w\\-_.]{1,95}$", 65000);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(1658);

        // 增加IP地址, 16字节
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);


        // 增加qos名字, 64字节
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 64, qosName);

        // 增加poolid, 4字节
        request.addIntToMsgBody(poolId, ByteOrder.LITTLE_ENDIAN);
        // 增加类型名, 32字节
        request.addStringToMsgBody(typeName, 32, ByteOrder.BIG_ENDIAN);

        // 增加一页页数 4字节
        request.addIntToMsgBody(pageNum, ByteOrder.LITTLE_ENDIAN);
        // 增加一页尺寸 4字节
        request.addIntToMsgBody(pageSize, ByteOrder.LITTLE_ENDIAN);

        // 增加名字长度为空, 64字节
        request.addStringToMsgBody("\0", 64,
                ByteOrder.BIG_ENDIAN);

        // 判断searchMap为空还是非空
        int mapsize = 0;
        // The filter block has the same layout as in queryQoSInfo: the count is always sent, then
        // 180 bytes per entry.
        if (filters != null) {
            mapsize = filters.size();
            // 增加filter的数量
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
            if (mapsize != 0) {
                for (Map.Entry<String, String> en : filters.entrySet()) {
                    request.addStringToMsgBody(en.getKey(),
                            48, ByteOrder.BIG_ENDIAN);
                    // A null filter value fails at value.length().
                    String value = filters.get(en.getKey());
                    request.addIntToMsgBody(value.length(),
                            ByteOrder.LITTLE_ENDIAN);
                    request.addStringToMsgBody(value,
                            128,
                            ByteOrder.BIG_ENDIAN);
                }
            }
        } else {
            mapsize = 0;
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
        }

        // 发送请求给agent
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
                request);

        int ret = response.getHeader();
        // 如果不成功，抛出异常
        if (0 != ret) {
            LOGGER.error("[queryQoSAssociatedPool] Query pool failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query pool qos failed");
        }


        // The reply header has a leading integer (dropped), page number, page size, total count, a
        // 64-byte filter and the volume count, 84 bytes before the records.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        int retPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int retpageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        // 过滤条件, 64字节
        response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        int volNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        List<NorvaVelVolumeDetailInfo> volumeDetailInfos = new ArrayList<NorvaVelVolumeDetailInfo>();
        QueryNorvaVelRetVolumeInfo retVolumeInfo = new QueryNorvaVelRetVolumeInfo();
        retVolumeInfo.setPageNum(retPageNum);
        retVolumeInfo.setPageSize(retpageSize);
        retVolumeInfo.setTotalNum(totalNum);
        retVolumeInfo.setQueryNum(volNum);

        int offset = 0;

        // A zero volume count returns an empty list rather than null.
        if (volNum == 0) {
            retVolumeInfo.setVolumeInfo(volumeDetailInfos);
            return retVolumeInfo;
        } else {
            // Each volume record is 332 bytes from offset 84. For example, 10 volumes read 3320
            // bytes, up to byte 3403.
            byte[] volArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                    offset + 4 + 16 + 64, 332 * volNum);

            volumeDetailInfos = ServiceUtils.byteArrayToVolumeDetailInfoList(volArray, ByteOrder.LITTLE_ENDIAN);

            retVolumeInfo.setVolumeInfo(volumeDetailInfos);
            return retVolumeInfo;

        }

    }

}
