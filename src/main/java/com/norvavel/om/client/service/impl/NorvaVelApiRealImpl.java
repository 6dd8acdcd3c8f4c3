package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelAllQosInfo;
import com.norvavel.om.client.bean.NorvaVelAttachResult;
import com.norvavel.om.client.bean.NorvaVelBackupInfo;
import com.norvavel.om.client.bean.NorvaVelBackupInfoReserve;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfoReserve;
import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelQosCfgInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfoReserve;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfo;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfoReserve;
import com.norvavel.om.client.bean.NorvaVelQueryBatchBase;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfoReserve;
import com.norvavel.om.client.bean.NorvaVelVolumeAttachInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfoReserve;
import com.norvavel.om.client.bean.QueryNorvaVelBitmapVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelRetVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelSnapOfVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapshotBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelVolumeBatchResponse;
import com.norvavel.om.client.bean.SnapshotInfo;
import com.norvavel.om.client.bean.VbsCliPoolInfo;
import com.norvavel.om.client.common.CommandCode;
import com.norvavel.om.client.common.ComparatorBitmap;
import com.norvavel.om.client.common.ComparatorSnapshot;
import com.norvavel.om.client.common.ComparatorVol;
import com.norvavel.om.client.common.Constants;
import com.norvavel.om.client.common.NorvaVelSSLContext;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.storageservice.ServiceCmd;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each operation packs a request, sends it to the agents through the shared dispatcher and decodes
 * a response whose fields are read in order. A failure is always reported by throwing, never by a
 * return code.
 */
public class NorvaVelApiRealImpl implements NorvaVelApi {

    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiRealImpl.class);

    /**
     * This one dispatcher instance carries every request here and is also handed to
     * NorvaVelCommonManager.
     */
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();

    /**
     * Written as the first field of every request built here and handed to the common manager, so
     * its value goes onto the wire unchanged.
     */
    private String norvavelFloatIp = "";

    public NorvaVelApiRealImpl(String norvavelFloatIp) {
        if (null == norvavelFloatIp) {
            LOGGER.error("Input norvavel float ip is null");
            throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR);
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[NorvaVelApiImpl] norvavel api float ip is:" + norvavelFloatIp);
        }
        this.norvavelFloatIp = norvavelFloatIp;
        if (!NorvaVelSSLContext.getInstance().initConf(norvavelFloatIp)) {
            LOGGER.error("Init norvavel ssl context failed");
            throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR);
        }

        if (NorvaVelSSLContext.getInstance().isUseSSL()) {
            if (dispatcher.getPort() != NorvaVelSSLContext.getInstance().getAgentSSLPort()) {
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentSSLPort());
            }
        } else {
            if (dispatcher.getPort() != NorvaVelSSLContext.getInstance().getAgentNormalPort()) {
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentNormalPort());
            }
        }

    }

    public NorvaVelApiRealImpl(String norvavelFloatIp, String configFile) {
        if (null == norvavelFloatIp) {
            LOGGER.error("Input norvavel float ip is null");
            throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[NorvaVelApiImpl] norvavel api float ip is:" + norvavelFloatIp);
        }

        this.norvavelFloatIp = norvavelFloatIp;
        if (null != configFile && !configFile.isEmpty()) {
            if (!NorvaVelSSLContext.getInstance().init(configFile)) {
                LOGGER.error("Init norvavel ssl context by input cfg file failed");
                throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR);
            }
        } else {
            if (!NorvaVelSSLContext.getInstance().initConf(norvavelFloatIp)) {
                LOGGER.error("Init norvavel ssl context by default cfg file failed");
                throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR);
            }
        }

        if (NorvaVelSSLContext.getInstance().isUseSSL()) {
            if (dispatcher.getPort() != NorvaVelSSLContext.getInstance().getAgentSSLPort()) {
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentSSLPort());
            }
        } else {
            if (dispatcher.getPort() != NorvaVelSSLContext.getInstance().getAgentNormalPort()) {
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentNormalPort());
            }
        }
    }

    @Override
    public void changeSslSwitch(boolean openFlag) {
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        norvavelCommonManager.changeSslSwitch(openFlag, dispatcher);
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolume(String[] dsaIps, String volName, int poolId, int volSize,
            int thinFlag, int encrypted, String cmkId, String authCredentials) {
        if (!ServiceUtils.isCreateEncryptedVolume(encrypted, cmkId, authCredentials)) {
            return createVolume(dsaIps, volName, poolId, volSize, thinFlag);
        } else {
            return createEncryptedVolume(dsaIps, volName, poolId, volSize, thinFlag, cmkId, authCredentials);
        }
    }

    @Override
    public NorvaVelCreateVolumeInfo createEncryptedVolume(String[] dsaIps, String volName, int poolId, int volSize,
            int thinFlag, String cmkId, String authCredentials) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolId, -1, 127);
        CommonUtils.checkParameterRange(thinFlag, 0, 1);
        CommonUtils.checkNameValid(95, volName);

        // 加密卷新增参数检查
        CommonUtils.checkSensitiveNameValid(37, cmkId); // 32 + 4 + 1
        CommonUtils.checkSensitiveNameValid(16385, authCredentials);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_ENCRYPTED_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, volSize, poolId, thinFlag);
        request.addStringToMsgBody(cmkId, 37, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(authCredentials, 16385, ByteOrder.BIG_ENDIAN);
        long timestamp = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("timestamp:" + timestamp);
        }
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody("\u0000", 16, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[createEncryptedVolume] Create encrypted volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create encrypted volume failed");
        }
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        NorvaVelCreateVolumeInfo volumeInfo = new NorvaVelCreateVolumeInfo();
        String wwn = norvavelCommonManager.getCreateVolumeWWN(response);
        if (!"00000000000000000000000000000000".equals(wwn)) {
            volumeInfo.setWwn(wwn);
        }
        return volumeInfo;
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolume(String[] dsaIps, String volName, int poolId, int volSize,
            int thinFlag) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolId, -1, 127);
        CommonUtils.checkParameterRange(thinFlag, 0, 1);
        CommonUtils.checkNameValid(95, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_VOLUME_CMD_COMPATIBLE);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, volSize, poolId, thinFlag);
        long timestamp = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("timestamp:" + timestamp);
        }
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody("\u0000", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[createVolume] Create volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create volume failed");
        }
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        NorvaVelCreateVolumeInfo volumeInfo = new NorvaVelCreateVolumeInfo();
        String wwn = norvavelCommonManager.getCreateVolumeWWN(response);
        if (!"00000000000000000000000000000000".equals(wwn)) {
            volumeInfo.setWwn(wwn);
        }
        return volumeInfo;
    }

    @Override
    public void deleteVolume(String[] dsaIps, String volName) {
        LOGGER.info("[deleteInnerVolume] start to delete volume.");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DELETE_VOLUME_CMD_COMPATIBLE);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\u0000", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[deleteVolume] Delete volume failed, error code:" + ret);
            throw new NorvaVelException(NorvaVelErrorCode.toEnum(ret), "delete volume failed");
        }
        LOGGER.info("[deleteInnerVolume] delete volume success.");
    }

    @Override
    public NorvaVelVolumeInfo queryVolume(String[] dsaIps, String volName) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryVolume] Start query volume:" + volName);
        }
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_SINGLE_VOLUME_CMD_COMPATIBLE);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, 0);
        request.addStringToMsgBody("\u0000", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryVolume] Query single volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        int volNum =
                CommonUtils.unsignedShortToInt(response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN));
        if (0 == volNum) {
            throw new NorvaVelExcep(NorvaVelError.NO_VOLUME_EXIST, "Volume number is 0");
        }

        byte[] volumeArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14,
                232);
        NorvaVelVolumeInfo volumeInfo = new NorvaVelVolumeInfo();
        NorvaVelVolumeInfoReserve volumeInfoReserve = new NorvaVelVolumeInfoReserve();
        try {
            ServiceUtils.byteArrayToBean(volumeInfoReserve, volumeArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[queryVolume] Analyse response message error:", e);
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR,
                    e,
                    "byte array to java bean error");
        }
        ServiceUtils.transReservevolumeInfo(volumeInfoReserve, volumeInfo);

        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        String wwn = norvavelCommonManager.queryVolumeWWNByName(norvavelFloatIp, dsaIps, volName, dispatcher);
        if (!"00000000000000000000000000000000".equals(wwn)) {
            volumeInfo.setWwn(wwn);
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryVolume] Query single volume successfully, volumeId:"
                    + volumeInfo.getVolName());
        }
        return volumeInfo;
    }

    private Map<String, NorvaVelVolumeInfo> queryAllVolumeOnce(String[] dsaIps, int poolId) {
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_MULTI_VOLUME_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // leave the 96-byte volume name field empty
        request.setLength(request.getLength() + 96);
        request.setPos(request.getPos() + 96);
        request.addIntToMsgBody(poolId, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\u0000", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryAllVolume] Query multiple volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query multiple volume failed");
        }
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        int volNum =
                CommonUtils.unsignedShortToInt(response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("[queryAllVolume] volume amount:" + volNum);
        }
        if (0 == volNum) {
            throw new NorvaVelExcep(NorvaVelError.NO_VOLUME_EXIST, "Volume numbe is 0");
        }
        byte[] volumeArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14,
                232 * volNum);
        Map<String, NorvaVelVolumeInfo> volumeInfoMap =
                ServiceUtils.byteArrayToVolumeInfoMap(volumeArray, ByteOrder.LITTLE_ENDIAN);
        ServiceUtils.filterVolume(volumeInfoMap);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryAllVolume] Query multiple volume result:" + volumeInfoMap.size());
        }
        return volumeInfoMap;
    }

    private void checkQueryBatchVolumeRsp(NorvaVelQueryBatchBase batchQueryRsp) {
        int rspPageSize = batchQueryRsp.getPageSize();
        // a batch query returns at most 65000 objects per page
        if (rspPageSize > 65000) {
            throw new NorvaVelExcep(NorvaVelError.DSW_VBS_INTERNAL_UNKOWN_ERROR,
                    "query batch page size is too large ");
        }
    }

    private Map<String, NorvaVelVolumeInfo> queryAllVolumeInternal(String[] dsaIps, int poolId) {
        int totalPage = 0;
        int currentQueryPage = 1;
        Map<String, NorvaVelVolumeInfo> queryVolMap = new HashMap<String, NorvaVelVolumeInfo>();
        do {
            QueryNorvaVelVolumeBatchResponse batchVolQueryRsp = queryAllVolumeBatch(dsaIps, poolId, currentQueryPage,
                    65000, null);
            List<NorvaVelVolumeInfo> volumeInfos = batchVolQueryRsp.getVolumeInfoList();
            for (NorvaVelVolumeInfo vol : volumeInfos) {
                queryVolMap.put(vol.getVolName(), vol);
            }
            int totalNum = batchVolQueryRsp.getTotalNum();
            if (totalNum % 65000 == 0) {
                totalPage = totalNum / 65000;
            } else {
                totalPage = totalNum / 65000 + 1;
            }
            // Continue query all volume info
        } while (++currentQueryPage <= totalPage);
        return queryVolMap;
    }

    @Override
    public Map<String, NorvaVelVolumeInfo> queryAllVolume(String[] dsaIps, int poolId) {
        LOGGER.info("[queryAllVolume] Query all volume start");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolId, 0, 127);

        return queryAllVolumeInternal(dsaIps, poolId);
    }

    @Override
    public void changeWriteProtect(String[] dsaIps, String volName, int lunRwRight) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(lunRwRight, 1, 2);
        CommonUtils.checkNameValid(95, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CHANGE_RW_PROTECT_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, (byte) lunRwRight);
        request.addStringToMsgBody("\u0000", 32, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[changeWriteProtect] Change volume read-write protect failed, error code:"
                    + ret);
            throw new NorvaVelExcep(ret, "Change volume read-write protect failed");
        }
        LOGGER.info("[changeWriteProtect] Change volume read-write protect successfully");
    }

    @Override
    public void createSnapshot(String[] dsaIps, String snapName, String volName, int smartFlag) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(smartFlag, 0, 1);
        CommonUtils.checkNameValid(95, snapName, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_SNAP_CMD_COMPATIBLE);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapName, volName, smartFlag);
        long timestamp = ServiceUtils.getNanoTime();
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody("\u0000", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[createSnapshot] Create snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Create snapshot failed");
        }
        LOGGER.info("[createSnapshot] Create snapshot successfully");
    }

    @Override
    public void deleteSnapshot(String[] dsaIps, String snapName) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DELETE_SNAP_CMD_COMPATIBLE);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(snapName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\u0000", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[deleteSnapshot] Delete snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Delete snapshot failed");
        }
        LOGGER.info("[deleteSnapshot] Delete snapshot successfully");
    }

    @Override
    public NorvaVelSnapInfo querySnapshot(String[] dsaIps, String snapName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_SINGLE_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // 96 is the fixed width of each name field, and the int 0 follows the name.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapName, 0);
        // Each request body ends in a zero-filled tail whose length depends on the command: 8
        // bytes here, 16 for commands 1361 and 113, and 128 for 1362.
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        // A non-zero header is the agent's error code, and it is passed straight into the
        // exception.
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("Query single snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }

        // 解析响应码
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // 保留字段
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        // 快照数量
        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The count is an unsigned 16-bit field, so a raw short of -1 becomes 65535 here rather
        // than a negative count.
        int snapNum = CommonUtils.unsignedShortToInt(uShort);
        // A count of 0 is raised as error 51010014 rather than returned as an empty result.
        if (0 == snapNum)
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST, "Snapshot amount is 0");
        }

        // The records start at byte 14 of the body: 4 bytes of response code, 8 reserved bytes and
        // the 2-byte count. Only the first 236-byte record is decoded here, even when the count is
        // above 1.
        byte[] snapArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14, 236);

        NorvaVelSnapInfoReserve snapInfoReserve = new NorvaVelSnapInfoReserve();
        NorvaVelSnapInfo snapInfo = new NorvaVelSnapInfo();

        try
        {
            ServiceUtils.byteArrayToBean(snapInfoReserve, snapArray, ByteOrder.LITTLE_ENDIAN);
        }
        catch (Exception e)
        {
            LOGGER.error("Analyse snapshot quering response failed");

            // Any decoding failure is rethrown as NorvaVelExcep 51010003 with the cause attached.
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }

        // Fields are first decoded into the reserve bean in wire layout, then copied into the
        // NorvaVelSnapInfo returned to callers.
        ServiceUtils.transReserveSnapInfo(snapInfoReserve, snapInfo);

        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();

        String wwn = norvavelCommonManager.queryVolumeWWNByName(norvavelFloatIp, dsaIps, snapName, dispatcher);
        // A WWN of all zeros is not copied, so the bean's wwn stays unset.
        if (!"00000000000000000000000000000000".equals(wwn))
        {
            snapInfo.setWwn(wwn);
        }

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[querySnapshot] Query single snapshot successfully, snapshotId:" + snapInfo.getSnapName());
        }
        return snapInfo;
    }

    /**
     * Fetches all snapshots of one pool in a single request, with no paging.
     */
    private Map<String, NorvaVelSnapInfo> queryAllSnapshotOnce(String[] dsaIps, int poolId)
    {
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_MULTI_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // Leave a 96-byte gap in the body before the pool id
        request.setLength(request.getLength() + 96);
        request.setPos(request.getPos() + 96);
        request.addIntToMsgBody(poolId, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[queryAllSnapshot] Query multiple snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query multiple snapshot failed");
        }

        // These two reads only move past the 4-byte response code and the 8 reserved bytes to
        // reach the count. The records themselves are sliced by absolute offset.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);

        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int snapNum = CommonUtils.unsignedShortToInt(uShort);
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("snapshot amount:" + snapNum);
        }
        if (0 == snapNum)
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST, "Snapshot amount is 0");
        }
        // Each snapshot record is 236 bytes, so 3 snapshots span bytes 14 to 721. The count is at
        // most 65535, and 236 * 65535 = 15,466,260 still fits in an int.
        byte[] snapArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14, 236 * snapNum);
        Map<String, NorvaVelSnapInfo> snapshots = ServiceUtils.byteArrayToSnapInfoMap(snapArray,
                ByteOrder.LITTLE_ENDIAN);

        // The size logged below is taken after this call.
        ServiceUtils.filterSnap(snapshots);

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[queryAllSnapshot] Query multiple snapshot result:" + snapshots.size());
        }

        return snapshots;
    }

    /**
     * Collects every bitmap volume of a pool, 65000 per page, into one map keyed by volume name.
     */
    private Map<String, NorvaVelBitmapVolumeInfo> queryAllBitmapVolumeInternal(String[] dsaIps, int poolId)
    {
        int totalPage = 0;
        int currentQueryPage = 1;
        Map<String, NorvaVelBitmapVolumeInfo> queryBitmapMap = new HashMap<String, NorvaVelBitmapVolumeInfo>();
        // The do-while always requests page 1, even when the total turns out to be 0. A total of 0
        // ends the loop after that single call.
        do
        {
            QueryNorvaVelBitmapVolumeBatchResponse batchBitmapVolQueryRsp = queryAllBitmapVolumeBatch(dsaIps, poolId, currentQueryPage, 65000, null);
            List<NorvaVelBitmapVolumeInfo> bitmapInfos = batchBitmapVolQueryRsp.getBitmapInfoList();
            for (NorvaVelBitmapVolumeInfo bitmap : bitmapInfos)
            {
                // Entries are keyed by volume name, so a name repeated on a later page replaces
                // the earlier entry.
                queryBitmapMap.put(bitmap.getVolName(), bitmap);
            }

            int totalNum = batchBitmapVolQueryRsp.getTotalNum();
            // This rounds the page count up: 65000 entries give 1 page, and 65001 give 2.
            // totalPage is recomputed from every response, so the total in the latest response
            // decides when paging stops.
            if (totalNum % 65000 == 0)
            {
                totalPage = totalNum / 65000;
            }
            else
            {
                totalPage = totalNum / 65000 + 1;
            }
        }
        while (++currentQueryPage <= totalPage);

        return queryBitmapMap;
    }

    @Override
    public Map<String, NorvaVelSnapInfo> queryAllSnapshot(String[] dsaIps, int poolId)
    {
        LOGGER.info("[queryAllSnapshot] Query all snapshot start");

        CommonUtils.checkIP(dsaIps);
        // Pool ids outside 0 to 127 are rejected before anything is sent.
        CommonUtils.checkParameterRange(poolId, 0, 127);

        return queryAllSnapshotInternal(dsaIps, poolId);
    }

    @Override
    public void duplicateSnapshot(String[] dsaIps, String snapNameSrc, String snapNameDst, int poolId, int fullCopyFlag,
            int smartFlag)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolId, 0, 127);
        // smartFlag must be 0 or 1. fullCopyFlag is sent as given.
        CommonUtils.checkParameterRange(smartFlag, 0, 1);
        CommonUtils.checkNameValid(95, snapNameSrc, snapNameDst);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_DUP_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameSrc,
                snapNameDst, poolId, fullCopyFlag, smartFlag);

        long timestamp = ServiceUtils.getNanoTime();
        // The timestamp is written little-endian while the fields around it are big-endian. Keep
        // both its byte order and its place after the flags.
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);

        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[duplicateSnapshot] Duplicate snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Duplicate snapshot failed");
        }
        LOGGER.info("[duplicateSnapshot] Duplicate snapshot successfully");
    }

    @Override
    public void duplicateVolume(String[] dsaIps, String volNameSrc, String volName, int poolIdDst)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolIdDst, 0, 127);
        CommonUtils.checkNameValid(95, volNameSrc, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DUPLICATE_VOLUME_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volNameSrc, volName,
                poolIdDst);

        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[duplicateVolume] Duplicate volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Duplicate volume failed");
        }
        LOGGER.info("[duplicateVolume] Duplicate volume successfully");
    }

    @Override
    public void migrateVolumeCold(String[] dsaIps, String volNameSrc, int poolIdDst)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolIdDst, 0, 127);
        CommonUtils.checkNameValid(95, volNameSrc);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.MIGRATE_VOLUME_COLD_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volNameSrc, poolIdDst,
                0);

        request.addStringToMsgBody("\0", 128, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[migrateVolumeCold] migrateVolumeCold failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "migrateVolumeCold failed");
        }
        LOGGER.info("[migrateVolumeCold] migrateVolumeCold successfully");
    }

    /**
     * {@inheritDoc}
     *
     * @see com.norvavel.om.client.service.NorvaVelApi#createVolumesFromSnap(java.lang.String[], java.lang.String[],
     * int, java.lang.String)
     */
    @Override
    public void createVolumesFromSnap(String[] dsaIps, String[] volNames, int volSize, String snapNameSrc)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapNameSrc);
        CommonUtils.checkNameValid(95, volNames);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_VOLUME_FROM_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameSrc);

        long timestamp = ServiceUtils.getNanoTime();
        // The timestamp is written little-endian between the snapshot name and the count. The
        // other fields are big-endian.
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);

        // The volume count goes out as a 16-bit value ahead of one shared size, so the names array
        // length must fit in a short. Every volume gets the same volSize.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, (short) volNames.length, volSize);
        // Casting to Object[] passes each name as its own vararg, so each one is written as a
        // separate 96-byte field after the size.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, (Object[]) volNames);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createVolumesFromSnap] Create volumes from snapshot failed");
            throw new NorvaVelExcep(ret, "Create volumes from snapshot failed");
        }
        LOGGER.info("[createVolumesFromSnap] Create volumes from snapshot successfully");
    }

    @Override
    public NorvaVelCreateVolumeInfo createVolumeFromSnap(String[] dsaIps, String volName, int volSize, String snapNameSrc)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapNameSrc, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_VOLUME_FROM_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameSrc);

        long timestamp = ServiceUtils.getNanoTime();
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);

        // This uses the same command and layout as createVolumesFromSnap with a count of 1:
        // snapshot name, timestamp, count, size, then the one volume name.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, (short) 1, volSize,
                volName);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createVolumeFromSnap] Create volume from snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Create volume from snapshot failed");
        }

        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();

        String wwn = norvavelCommonManager.queryVolumeWWNByName(norvavelFloatIp, dsaIps, volName, dispatcher);

        NorvaVelCreateVolumeInfo volumeInfo = new NorvaVelCreateVolumeInfo();
        // A WWN of all zeros is not copied, so the returned info has no wwn set.
        if (!"00000000000000000000000000000000".equals(wwn))
        {
            volumeInfo.setWwn(wwn);
        }
        LOGGER.info("[createVolumeFromSnap] Create volume from snapshot successfully");
        return volumeInfo;
    }

    /**
     * Makes one unpaged request for the snapshots of a volume. The name is written directly into a
     * 96-byte field.
     */
    private Map<String, NorvaVelSnapInfo> querySnapOfVolumeOnce(String[] dsaIps, String volName)
    {
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_SNAPS_OF_VOLUME_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[querySnapOfVolume] Query snapshots of volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query snapshots of volume failed");
        }

        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);

        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int snapNum = CommonUtils.unsignedShortToInt(uShort);
        if (0 == snapNum)
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST, "Snapshot amount is 0");
        }
        byte[] snapArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14, 236 * snapNum);
        Map<String, NorvaVelSnapInfo> snapshots = ServiceUtils.byteArrayToSnapInfoMap(snapArray,
                ByteOrder.LITTLE_ENDIAN);

        ServiceUtils.filterSnap(snapshots);

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[querySnapOfVolume] Query snapshots of volume result:" + snapshots.size());
        }
        return snapshots;
    }

    /**
     * Pages through the snapshots of one volume 65000 at a time and merges them into one map keyed
     * by snapshot name.
     */
    private Map<String, NorvaVelSnapInfo> querySnapOfVolumeInternal(String[] dsaIps, String volName)
    {
        int totalPage = 0;
        int currentQueryPage = 1;
        Map<String, NorvaVelSnapInfo> querySnapOfVolMap = new HashMap<String, NorvaVelSnapInfo>();
        do
        {
            QueryNorvaVelSnapOfVolumeBatchResponse batchSnapOfVolQueryRsp = querySnapOfVolumeBatch(dsaIps, volName,
                    currentQueryPage, 65000, null);
            List<NorvaVelSnapInfo> snapInfos = batchSnapOfVolQueryRsp.getSnapInfoList();
            for (NorvaVelSnapInfo snap : snapInfos)
            {
                // Entries are keyed by snapshot name, so a name repeated on a later page replaces
                // the earlier entry.
                querySnapOfVolMap.put(snap.getSnapName(), snap);
            }

            int totalNum = batchSnapOfVolQueryRsp.getTotalNum();
            if (totalNum % 65000 == 0)
            {
                totalPage = totalNum / 65000;
            }
            else
            {
                totalPage = totalNum / 65000 + 1;
            }
        }
        while (++currentQueryPage <= totalPage);

        return querySnapOfVolMap;
    }

    @Override
    public Map<String, NorvaVelSnapInfo> querySnapOfVolume(String[] dsaIps, String volName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);

        return querySnapOfVolumeInternal(dsaIps, volName);
    }

    @Override
    public Map<String, NorvaVelVolumeInfo> queryVolumeOfSnap(String[] dsaIps, String snapName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_VOLUMES_OF_SNAP_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(snapName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[queryVolumeOfSnap] Query volumes of snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query volumes of snapshot failed");
        }

        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);

        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int volNum = CommonUtils.unsignedShortToInt(uShort);
        if (0 == volNum)
        {
            // A snapshot with no volumes raises 51010013 rather than returning an empty map.
            throw new NorvaVelExcep(NorvaVelError.NO_VOLUME_EXIST, "Volume amount is 0");
        }
        // Volume records are 232 bytes, 4 fewer than snapshot records, so 2 volumes span bytes 14
        // to 477.
        byte[] volumeArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                14, 232 * volNum);
        Map<String, NorvaVelVolumeInfo> volumeInfoMap = ServiceUtils.byteArrayToVolumeInfoMap(volumeArray,
                ByteOrder.LITTLE_ENDIAN);

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[queryVolumeOfSnap] Query volumes of snapshot result:" + volumeInfoMap.size());
        }
        return volumeInfoMap;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.norvavel.om.client.service.NorvaVelApi#queryPoolInfo(java.lang.String[], int)
     */
    @Override
    public NorvaVelPoolInfo queryPoolInfo(String[] dsaIps, int poolId)
    {
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();

        return norvavelCommonManager.queryPoolInfo(dsaIps, poolId, norvavelFloatIp, dispatcher);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.norvavel.om.client.service.NorvaVelApi#queryAllPoolInfo(java.lang.String[])
     */
    @Override
    public Map<Integer, NorvaVelPoolInfo> queryAllPoolInfo(String[] dsaIps)
    {
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();

        return norvavelCommonManager.queryAllPoolInfo(dsaIps, norvavelFloatIp, dispatcher);
    }

    @Override
    public void createFullVolumeFromSnap(String[] dsaIps, String snapNameSrc, String volName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapNameSrc, volName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_FULL_VOLUME_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameSrc, volName,
                0);

        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createFullVolumeFromSnap] Create full volume from snapshot failed");
            throw new NorvaVelExcep(ret, "Create full volume from snapshot failed");
        }
        LOGGER.info("[createFullVolumeFromSnap] Create full volume from snapshot successfully");
    }

    @Override
    public NorvaVelBackupInfo createBitmapVolume(String[] dsaIps,
                                               String snapNameFrom, String snapNameTo, String volNameForBitmap) {
        LOGGER.info("[createBitmapVolume] Create bitmap volume start.");
        //check parameter
        CommonUtils.checkIP(dsaIps);
        // Names are checked against 95 while their wire fields are 96 bytes wide.
        CommonUtils.checkNameValid(95, snapNameTo, volNameForBitmap);
        //build request message
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_BITMAP_VOLUME_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // A null or empty source snapshot is sent as a zero-padded 96-byte field, so the field
        // layout stays fixed.
        if (snapNameFrom != null && !snapNameFrom.isEmpty()) {
            request.addStringToMsgBody(snapNameFrom, 96, ByteOrder.BIG_ENDIAN);
        } else {
            request.addStringToMsgBody("\0", 96, ByteOrder.BIG_ENDIAN);
        }
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameTo, volNameForBitmap, 0);
        long timestamp = ServiceUtils.getNanoTime();
        // Unlike the fields before it, the timestamp is written little-endian. Keep this order and
        // byte order, since the agent reads the body by position.
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        //send message
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[createBitmapVolume] Create bitmap volume failed");
            throw new NorvaVelException(NorvaVelErrorCode.toEnum(ret), "Create bitmap volume failed");
        }
        //parse response, skipping the error code
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // the bitmap volume info we need;
        byte[] backupArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(), 4, 20);
        NorvaVelBackupInfoReserve backupInfoReserve = new NorvaVelBackupInfoReserve();
        NorvaVelBackupInfo backupInfo = new NorvaVelBackupInfo();
        try {
            ServiceUtils.byteArrayToBean(backupInfoReserve, backupArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[createBitmapVolume] Analyse response message error:", e);
            throw new NorvaVelException(NorvaVelErrorCode.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }
        ServiceUtils.transReserveBackupInfo(backupInfoReserve, backupInfo);
        //build result and return
        LOGGER.info("[createBitmapVolume] Create bitmap volume successfully.");
        return backupInfo;
    }

    @Override
    public NorvaVelBitmapVolumeInfo queryBitmapVolume(String[] dsaIps, String volName) {
        LOGGER.info("[queryBitmapVolume] Query specified bitmap volume start");
        //check parameter
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);
        //build request message
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_SPECIFIED_BITMAP_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, 0);
        // 8-byte zero trailer that closes this request layout. Other commands here end the same
        // way.
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        //send message
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryBitmapVolume] Query specified bitmap volume failed");
            throw new NorvaVelException(NorvaVelErrorCode.toEnum(ret), "Query specified bitmap volume");
        }
        //parse response, skipping the error code and description
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // Read only to reject zero. Its value does not change how much is parsed.
        int bitmapVolNum = CommonUtils.unsignedShortToInt(uShort);
        if (0 == bitmapVolNum) {
            throw new NorvaVelException(NorvaVelErrorCode.NO_BITMAP_VOLUME_EXIST, "Bitmap volume numbe is 0");
        }
        // Only the first 324-byte record is decoded, whatever count the agent reports.
        byte[] bitmapVolArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(), 14, 324);
        NorvaVelBitmapVolumeInfoReserve norvavelBitmapVolumeInfoReserve = new NorvaVelBitmapVolumeInfoReserve();
        NorvaVelBitmapVolumeInfo norvavelBitmapVolumeInfo = new NorvaVelBitmapVolumeInfo();
        try {
            ServiceUtils.byteArrayToBean(norvavelBitmapVolumeInfoReserve, bitmapVolArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[queryBitmapVolume] analyse response message error");
            throw new NorvaVelException(NorvaVelErrorCode.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }
        ServiceUtils.transReserveBitMapVolumeInfo(norvavelBitmapVolumeInfoReserve, norvavelBitmapVolumeInfo);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryBitmapVolume] Query specified bitmap volume successfully, result:" + norvavelBitmapVolumeInfo);
        }
        return norvavelBitmapVolumeInfo;
    }

    private Map<String, NorvaVelBitmapVolumeInfo> queryAllBitmapVolumeOnce(String[] dsaIps, int poolId) {
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_ALL_BITMAP_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // An empty volume name selects every bitmap volume in the pool instead of a single one.
        request.addStringToMsgBody("\0", 96, ByteOrder.BIG_ENDIAN);
        request.addIntToMsgBody(poolId, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        //send message
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryBitmapVolume] Query specified bitmap volume failed");
            throw new NorvaVelExcep(ret, "Query specified bitmap volume");
        }
        //parse response, skipping the error code and description
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The count is read as an unsigned short, giving a range of 0 to 65535. A negative short
        // is not a concern.
        int bitmapVolNum = CommonUtils.unsignedShortToInt(uShort);
        // No volumes is reported as an exception, not as an empty map.
        if (0 == bitmapVolNum) {
            throw new NorvaVelExcep(NorvaVelError.NO_BITMAP_VOLUME_EXIST, "Bitmap volume numbe is 0");
        }
        // Records are 324 bytes each and start at offset 14, after the 4-byte code, the 8-byte
        // description and the 2-byte count (4 + 8 + 2). For example, 3 volumes read bytes 14 to
        // 985.
        byte[] bitmapVolArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(), 14,  bitmapVolNum
                * 324);
        Map<String, NorvaVelBitmapVolumeInfo> norvavelBitmapVolumeInfoMap
                = ServiceUtils.byteArrayToBitmapVolumeInfoMap(bitmapVolArray, ByteOrder.LITTLE_ENDIAN);
        ServiceUtils.filterBitmapVolume(norvavelBitmapVolumeInfoMap);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryBitmapVolume] Query specified bitmap volume successfully, "
                    + " result:" + norvavelBitmapVolumeInfoMap);
        }
        return norvavelBitmapVolumeInfoMap;
    }

    @Override
    public Map<String, NorvaVelBitmapVolumeInfo> queryAllBitmapVolume(String[] dsaIps, int poolId) {
        LOGGER.info("[queryBitmapVolume] Query specified bitmap volume start");
        //check parameter
        CommonUtils.checkIP(dsaIps);
        // Pool ids outside 0 to 127 are rejected before any request is sent.
        CommonUtils.checkParameterRange(poolId, 0, 127);
        return queryAllBitmapVolumeInternal(dsaIps, poolId);
    }

    @Override
    public void expandVolume(String[] dsaIps, String volName, int newVolSize) {
        LOGGER.info("[expandVolume] Start expand volume");
        //check parameter
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);
        //build request message
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.UPDATE_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName, newVolSize);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        //send message
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[expandVolume] Expand volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Expand volume failed");
        }
        LOGGER.info("[expandVolume] Expand volume successfully.");
    }

    @Override
    public Map<Integer, NorvaVelPoolInfo> queryPoolType(String[] dsaIps, String poolType) {
        // A new manager is created on every call and receives this instance's float address and
        // dispatcher.
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        return norvavelCommonManager.queryPoolType(dsaIps, poolType, this.norvavelFloatIp, this.dispatcher);
    }

    @Override
    public String getNorvaVelIdentifier(final String[] dsaIps) {
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        return norvavelCommonManager.getNorvaVelIdentifier(dsaIps, this.norvavelFloatIp, this.dispatcher);
    }

    @Override
    public String getNorvaVelClusterVersion(String[] dsaIps) {
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        return norvavelCommonManager.getNorvaVelClusterVersion(dsaIps, this.norvavelFloatIp, this.dispatcher);
    }

    /*
     * Query volume attach
     * @param dsaIps
     * @param volName
     * @return attach info map, or null when the volume is not attached
     */
    @Override
    public Map<Integer, NorvaVelVolumeAttachInfo> queryVolumeAttach(final String[] dsaIps, final String volName)
    {
        LOGGER.info("[query Volume Attach] Start to Query volume attach info");
        checkIpAndName(dsaIps, 95, volName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_ATTACH_INFO);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[query Volume Attach] volName:" + volName);
        }
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volName);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryVolumeAttach] Query volume attach failed, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
        // skip the error code
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int volNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        if (0 == volNum) {
            // A count of zero returns null rather than an empty map, so callers must check for
            // null.
            return null;
        }
        Map<Integer, NorvaVelVolumeAttachInfo> result = null;
        try {
            byte[] volumeAttachArray = ServiceUtils.getSpecifyBytes
                    (response.getMsgBody(), 16, volNum * 148);
            result = ServiceUtils.byteArrayToVolumeAttachInfoMap
                    (volumeAttachArray, ByteOrder.LITTLE_ENDIAN, volName, 148);
            // IPv6 entries use the larger record layout
            if (!result.isEmpty() && result.values().stream().anyMatch(attachInfo -> attachInfo.toString().contains(":"))){
                LOGGER.info("there is ipv6, need to parse result again.");
                byte[] volumeAttachArrayV6 = ServiceUtils.getSpecifyBytes
                        (response.getMsgBody(), 16, volNum * 196);
                result = ServiceUtils.byteArrayToVolumeAttachInfoMap
                        (volumeAttachArrayV6, ByteOrder.LITTLE_ENDIAN, volName, 196);
            }
        } catch (Exception e) {
            LOGGER.error("[queryVolumeAttach] query volume attach fail:", e);
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }
        return result;
    }

    /**
     * attach volume to client host
     * @param dsaIps
     * @param volumeName
     * @return attach result
     */
    @Override
    public NorvaVelAttachResult attachVolume(String[] dsaIps, String volumeName) {
        LOGGER.info("[attachVolume] Start to attach volume");
        //  1 check parameter
        CommonUtils.checkIP(dsaIps);

        // Attach is sent to exactly one agent. An empty array is left to checkIP, and more than
        // one throws.
        if (dsaIps.length != 1) {
            LOGGER.error("only support one agent node attach volume");
            throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR, "only support one agent node attach volume");
        }

        CommonUtils.checkNameValid(95, volumeName);

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.ATTACH_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volumeName);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        //  3 check result and parse
        int ret = response.getHeader();
        // Besides 0, code 50151401 is also accepted and goes on to parse the body like a success.
        if (ret != 0 && ret != NorvaVelError.DSW_VBS_VOLUME_HAS_ATTACHED) {
            LOGGER.error("[Attach volume] Attach volume fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }

        // The whole response body is decoded into the bean, with no error code skipped first.
        NorvaVelAttachResult attachResult = new NorvaVelAttachResult();
        try {
            ServiceUtils.byteArrayToBean(attachResult, response.getMsgBody(), ByteOrder.LITTLE_ENDIAN);
        } catch (IllegalAccessException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        } catch (InvocationTargetException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        } catch (RuntimeException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }
        // Forced to 0 after parsing, so callers see success for both accepted header codes
        // whatever the body held.
        attachResult.setResult(0);

        //  4 return result
        return attachResult;
    }

    @Override
    public Map<Integer, VbsCliPoolInfo> queryTestAllPoolInfo(String[] dsaIps, int[] poolIds) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[queryTestAllPoolInfo] Start to query all pool info, pool num : " + poolIds.length);
        }
        //  1 check ip
        CommonUtils.checkIP(dsaIps);

        // At most three agents are accepted for this query.
        if (dsaIps.length > 3) {
            LOGGER.error("only support max three agent node query all pool info");
            throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR, "only support max three agent node query all pool info");
        }

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.TEST_POOL_STATUS);

        int poolNum = poolIds.length;

        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // The pool count and each id are cast to short, so values above 32767 wrap. Ids must
        // therefore fit in a short.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 16, (short) poolNum);
        // 16 zero bytes follow the count and precede the id list.
        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        for (int i = 0; i < poolIds.length; i++) {
            request.addShortToMsgBody((short) poolIds[i], ByteOrder.BIG_ENDIAN);
        }
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        //  3 check result and parse
        int ret = response.getHeader();
        if (ret != 0) {
            LOGGER.error("[queryTestAllPoolInfo] query test all pool info fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }

        // A zero header can still carry a failure in the body code. That failure is raised with
        // the agent's 128-byte description as the message.
        int queryRetCode = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        String queryRetDesc = response.getStringFromMsgBody(128, ByteOrder.LITTLE_ENDIAN);
        if (queryRetCode != 0) {
            LOGGER.error("query all pool info fail," + queryRetCode + ", " + queryRetDesc);
            throw new NorvaVelExcep(queryRetCode, queryRetDesc);
        }

        // The count is taken from the response, not from the request's poolIds, so the agent may
        // return a different number of pools.
        short poolNumRecv = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // Pool records are 134 bytes each, starting at body offset 150. For example, 2 pools read
        // 268 bytes.
        byte[] queryTestAllPoolInfoArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
                150, poolNumRecv * 134);
        Map<Integer, VbsCliPoolInfo> queryTestAllPoolInfoMap = null;
        try {
            queryTestAllPoolInfoMap = ServiceUtils.byteArrayToVbsCliPoolInfoMap(
                    queryTestAllPoolInfoArray, ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            LOGGER.error("[queryTestAllPoolInfo] Analyse response message error.");
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }

        //  4 return result
        return queryTestAllPoolInfoMap;
    }

    /**
     * volume detach from client
     *
     * @param dsaIps      dsa ip
     * @param volumeName  volume name
     */
    @Override
    public void detachVolume(String[] dsaIps, String volumeName) {
        LOGGER.info("[detachVolume] Start to detach volume");
        //  1 check parameter
        CommonUtils.checkIP(dsaIps);

        if (dsaIps.length != 1) {
            LOGGER.error("only support one agent node detach volume");
            throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR, "only support one agent node detach volume");
        }

        CommonUtils.checkNameValid(95, volumeName);

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DETACH_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volumeName);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        //  3 check result
        int ret = response.getHeader();
        // Code 50151601 is accepted like 0. Nothing is read from the body.
        if (ret != 0 && ret != NorvaVelError.DSW_VBS_VOLUME_NOT_ATTACH) {
            LOGGER.error("[Detach volume] Detach volume fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
    }

    /**
     * 
     * <p>关闭vds某个ip上某个卷（检查Ip重复，卷不存在时会反馈错误）
     * 
     * @param dsaIps               Ip列表
     * @param detachIp             卸载卷的IP
     * @param volumeName           卷名 最大长度：95个字节  取值范围：非空      
     */
    @Override
    public void detachVolumeByIp(String[] dsaIps, String detachIp, String volumeName)
    {
        LOGGER.info("[detachVolumeByIp] Start to detach volume");
        checkIpAndName(dsaIps, 95, volumeName);
        if (!CommonUtils.isIpFormat(detachIp))
        {
            LOGGER.error("detach ip format invalid.");
            throw new NorvaVelExcep(NorvaVelErrorCode.IP_INVALID_ERROR.getErrorCode(),
                "detach ip format invalid");
        }
        /*
         * detach volume by Ip(priority use by other VBS)
         */
        // 拼装消息体消息
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DETACH_VOLUME);
        // VBS的IP地址
        request.addIpToMsgBody(detachIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
            96, volumeName);
        // 强制卸载标志位：强制卸载(01)、普通卸载(00)
        request.addStringToMsgBody("\0", 8,
            ByteOrder.BIG_ENDIAN);
        
        int firstErrorCode = 0;
        ResponseMessage response = null;

        try
        {
            //指定避开发送给vbs_id=0的Agent
            response = dispatcher.sendMessageToAgent(new String[]{detachIp}, request);
            // The first attempt goes only to detachIp. A volume that is already not attached
            // counts as success, so repeating a detach does not fail.
            firstErrorCode = response.getHeader();
            //detach卷到vbs_id=0的Agent并且没超时退出成功结束detach
            if (0 == firstErrorCode  
                || NorvaVelErrorCode.DSW_VBS_VOLUME_NOT_ATTACH.getErrorCode() == firstErrorCode)
            {
                LOGGER.info("[Detach volume by Ip] Detach volume successfully.");
                return;
            }
        } catch (NorvaVelExcep e)
        {
            // 发送detach消息失败，有其他异常
            firstErrorCode = e.getError();
            LOGGER.error("[Detach volume by Ip] Detach volume happens exception, error code:"
                + firstErrorCode);
            // 不能返回，需尝试vbsid=0执行发送detach卷自己到其他即将上电卷的vbs_id=0
        }
        
        // 只有需要重试的错误码才继续尝试
        if (!dispatcher.isNeedRetryCode(NorvaVelErrorCode.toEnum(firstErrorCode)))
        {
            LOGGER.error("[Detach volume by Ip] Detach volume fail, error code:" + firstErrorCode);
            throw new NorvaVelExcep(firstErrorCode);
        }
        
        /*
         * 尝试detach卷到自己vbs_id=0的Agent
         */   
        request = new RequestMessage();
        // The second attempt is sent to all dsaIps rather than to detachIp, and carries detachIp
        // in a 60-byte field so the receiving agent knows which node to detach from.
        request.setCommandType(CommandCode.DETACH_VOLUME_BY_IP);
        
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); 
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
            96, volumeName);
        request.addStringToMsgBody(detachIp, 60,
            ByteOrder.BIG_ENDIAN);
        // 非0 vbsid节点detach
        response = dispatcher.sendMessageToAgent(dsaIps, request); 
        int secondErrorCode = response.getResult();
        if (0 == secondErrorCode 
            || NorvaVelErrorCode.DSW_VBS_VOLUME_NOT_ATTACH.getErrorCode() == secondErrorCode)
        {
            LOGGER.info("[Detach volume by Ip] Detach volume to other vbs successfully.");
            return;
        } else// 失败
        {
            LOGGER.error("[Detach volume by Ip] Detach volume fail, error code:"
                + secondErrorCode);
                        
            // 强制detach功能关闭
            if (NorvaVelErrorCode.DSW_VBS_FORCE_DETACH_VOL_FEATURE_CLOSE.getErrorCode() == secondErrorCode)
            {
                // When the force-detach feature is closed, the second error code says nothing
                // about the volume, so the error from the first attempt is reported instead.
                throw new NorvaVelExcep(firstErrorCode);
            } else
            {
                throw new NorvaVelExcep(secondErrorCode);
            }
        }
    }
    
    /**
     * Only a single agent is accepted, and every comma-separated name must be at most 95
     * characters. The name list is sent in a 49664-byte field. Any nonzero reply throws, so the
     * return value is always 0.
     */
    @Override
    public int initBatchAttachVolume(String[] dsaIps,
            int volumeNum, String volumeNameList) 
    {
        LOGGER.info("[initBatchAttachVolume] Start to batch attach volume");
        //功能：批量attach卷到本节点IP
        // 检查入参
        CommonUtils.checkIP(dsaIps);
        // Any count other than exactly one agent throws 51010007 before a request is built.
        if (dsaIps.length != 1) 
        {
            LOGGER.error("only support one agent node attach volume");
            throw new NorvaVelExcep(NorvaVelError.IP_INVALID_ERROR,
                "only support one agent node attach volume");
        }
        //检查名字是否合法
        CommonUtils.checkNameValid(95, volumeNameList.split(","));
        // 拼装消息头消息
        RequestMessage request = new RequestMessage();
        // 设置消息体命令字[注意小端]
        request.setCommandType(CommandCode.BATCH_ATTACH_VOLUME);
        // VBS的IP地址
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // 公共头 入参长度对齐
        ServiceUtils.makeRequest(request, ByteOrder.LITTLE_ENDIAN,
            96, volumeNum, volumeNameList.length());
        // 卷名列表
        request.addStringToMsgBody(volumeNameList,
            49664,
            ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
            request);
        // 解析body
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[BATCH Attach volume]BATCH Attach volume fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
        return ret;
    }

    /**
     * 1 to 512 snapshots are accepted; null, empty or larger lists throw 51010010. The IP byte
     * order depends on whether the float IP is IPv4.
     */
    @Override
    public void activeSnapshots(String[] dsaIps,
            List<SnapshotInfo> snapshotsInfo) {
        LOGGER.info("[activeSnapshots] Start to activeSnapshots");
        CommonUtils.checkIP(dsaIps);
        // 检查入参, 最多512
        if (snapshotsInfo == null || snapshotsInfo.isEmpty() || snapshotsInfo.size() > 512) {
            LOGGER.error("[activeSnapshots]snapshotsInfo is invalid, snapshotsInfo:"
                + snapshotsInfo);
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }
        // 拼装消息头消息
        RequestMessage request = new RequestMessage();
        // 构造请求消息体消息体
        ByteOrder byteOrder = CommonUtils.isIPv4(norvavelFloatIp) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        // Above 64 snapshots the request uses a variable layout: the count, two zero longs, a
        // 60-byte zero block, then per snapshot a zero int followed by 96-byte volume and snapshot
        // names. The 64-or-fewer branch instead uses fixed 64-slot arrays, so both layouts send
        // command 1404 and the receiver can only tell them apart by the count.
        if (snapshotsInfo.size() > 64) {
            request.setCommandType(CommandCode.ACTIVE_SNAPSHOTS);
            request.addIpToMsgBody(norvavelFloatIp, byteOrder);
            request.addIntToMsgBody(snapshotsInfo.size(), ByteOrder.LITTLE_ENDIAN);
            request.addLongToMsgBody(0L, ByteOrder.LITTLE_ENDIAN);
            request.addLongToMsgBody(0L, ByteOrder.LITTLE_ENDIAN);
            /* active_dsw_mirror_vol_relation_info (60byte) */
            request.addStringToMsgBody("\0",
                60,
                ByteOrder.LITTLE_ENDIAN);
            for (SnapshotInfo snapInfo : snapshotsInfo)
            {
                request.addIntToMsgBody(0, ByteOrder.LITTLE_ENDIAN);
                request.addStringToMsgBody(snapInfo.getVolName(),
                    96, ByteOrder.LITTLE_ENDIAN);
                // The name is checked after it is appended; an invalid name throws before anything
                // is sent, so the partly built request is simply dropped.
                CommonUtils.checkNameValid(95,
                    snapInfo.getVolName());
                
                request.addStringToMsgBody(snapInfo.getSnapName(),
                    96, ByteOrder.LITTLE_ENDIAN);
                CommonUtils.checkNameValid(95,
                    snapInfo.getSnapName());
            }
        } else {
            int size = snapshotsInfo.size();
            request.setCommandType(CommandCode.ACTIVE_SNAPSHOTS);
            request.addIpToMsgBody(norvavelFloatIp, byteOrder);
            request.addIntToMsgBody(size, ByteOrder.LITTLE_ENDIAN);
            // Each name array always holds 64 slots of 96 bytes. For 10 snapshots that is 10 names
            // plus 54 empty slots, 6144 bytes per array, in both the volume and the snapshot
            // array.
            int remainNum = 64 - size;
            for (SnapshotInfo snapInfo : snapshotsInfo)
            {
                request.addStringToMsgBody(snapInfo.getVolName(),
                    96, ByteOrder.LITTLE_ENDIAN);
                CommonUtils.checkNameValid(95,
                    snapInfo.getVolName());
            }
            for (int index = 0; index < remainNum; index++)
            {
                request.addStringToMsgBody("\0",
                    96, ByteOrder.LITTLE_ENDIAN);
            }
            for (SnapshotInfo snapInfo : snapshotsInfo)
            {
                request.addStringToMsgBody(snapInfo.getSnapName(),
                    96, ByteOrder.LITTLE_ENDIAN);
                CommonUtils.checkNameValid(95,
                    snapInfo.getSnapName());
            }
            for (int index = 0; index < remainNum; index++)
            {
                request.addStringToMsgBody("\0",
                    96, ByteOrder.LITTLE_ENDIAN);
            }
            /* serverTimeStart(8*2 byte) */
            long timestamp = ServiceUtils.getNanoTime();
            request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
            request.addStringToMsgBody("\0",
                8,
                ByteOrder.LITTLE_ENDIAN);
            
            request.addStringToMsgBody("\0",
                64, ByteOrder.LITTLE_ENDIAN);
        }
        // 发送消息并解析结果
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps,
            request);
        // 解析body
        int ret = response.getHeader();
        if (0 != ret) {
            LOGGER.error("[activeSnapshots]active snapshots fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
    }

    // region 添加条件批量查询接口
    /**
     * 
     * <p>设置查询条件查询卷信息请求消息
     * @param request 构建查询请求
     * @param commandType 命令字
     * @param filters 查询过滤条件Map
     * @param objects,多个查询条件
     */
    private void setQueryBatchRequest(RequestMessage request,
            int commandType, Map<String, String> filters, Object... objects) {
        // A null filters map is sent as 0 filters. After the count comes a 128-byte zero block,
        // then each filter as a 48-byte key, an int length and the value.
        int filterNum = filters == null ? 0 : filters.size();
        request.setCommandType(commandType);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.LITTLE_ENDIAN,
                96, objects);
        request.addIntToMsgBody(filterNum, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody("\0", 128, ByteOrder.BIG_ENDIAN);
        if (filterNum != 0) {
            Iterator<Map.Entry<String, String>> entries = filters.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                // A null, empty or over-48-character key, or a null or empty value, throws
                // 51010010 before the request is sent.
                if ( key == null || key.length() == 0 || key.length() > 48) {
                    throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER,
                            "filter key is invalid");
                }
                request.addStringToMsgBody(key,
                        48, ByteOrder.BIG_ENDIAN);
                String value = entry.getValue();
                if (value == null || value.length() == 0) {
                    throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER,
                            "filter value is invalid");
                }
                // The sent length includes one terminating byte, so value "abc" is sent as length
                // 4 in a 4-byte field.
                request.addIntToMsgBody(value.length() + 1, ByteOrder.LITTLE_ENDIAN);
                request.addStringToMsgBody(value, 
                        value.length() + 1, 
                        ByteOrder.BIG_ENDIAN);
            }
        }
       
    }


/**
 * 未提供批量分页查询卷接口时在本地排序分页
 * @param dsaIps dsaIps
 * @param poolId poolId
 */
private QueryNorvaVelVolumeBatchResponse queryNorvaVelVolumeBatchMyself(
        String[] dsaIps,
        int poolId,
        int pageNum,
        int pageSize) {
    // 调用查询接口获取volumeinfo map
    Map<String, NorvaVelVolumeInfo> volumeMap = queryAllVolumeOnce(dsaIps, poolId);
    //组装返回的数据格式
    QueryNorvaVelVolumeBatchResponse  queryVolumeRsp = new QueryNorvaVelVolumeBatchResponse();
    // The whole pool is fetched and sorted with ComparatorVol, so pages are cut from a stable
    // order. Zero volumes throw 51010013 rather than returning an empty page.
    int totalNum = volumeMap.size();
    int actualPageNum = 0;
    // 表格中的起始位置
    int startPos = 0;
    int index = 0;
    int count = 0;
    if (totalNum != 0) {
        actualPageNum = ServiceUtils.getPageNum(totalNum, pageSize);
        List<NorvaVelVolumeInfo> volumeInfoList =  new ArrayList<>(volumeMap.values());
        //  对vol 列表按名字排序
        ComparatorVol volComparator = new  ComparatorVol();
        Collections.sort(volumeInfoList, volComparator);
        // A page number past the end is clamped to the last page and reported as such. The offset
        // is (page - 1) * pageSize: page 3 of size 100 starts at index 200.
        if (pageNum > actualPageNum) {
            //请求的页码超过总页数后，返回最后一页
            startPos = (actualPageNum - 1) * pageSize;
            pageNum = actualPageNum;
        }else {
            startPos = (pageNum - 1) * pageSize;            
        }
        List<NorvaVelVolumeInfo> addVolList = new ArrayList<>();
        for (NorvaVelVolumeInfo vol: volumeInfoList) {
            if (index >= startPos && index < startPos + pageSize) {
                addVolList.add(vol);
                count++;
            }
            // The loop stops once a full page is collected, so later entries are not scanned.
            if (count >= pageSize ||index >= totalNum) {
                //超次数 跳出遍历
                break;
            }
            index++;
        }
        queryVolumeRsp.setPageNum(pageNum);
        queryVolumeRsp.setPageSize(pageSize);
        queryVolumeRsp.setTotalNum(volumeMap.size());
        queryVolumeRsp.setVolumeInfoList(addVolList);
        return queryVolumeRsp;
    }else {
        //如果0卷，抛出异常
        throw new NorvaVelExcep(NorvaVelError.NO_VOLUME_EXIST,
                "Volume numbe is 0");
    }
        }

    /**
     * pageNum must be at least 1 and pageSize must pass checkPageSize. Filters are sent only with
     * command 1392; local paging ignores them.
     */
    @Override
    public QueryNorvaVelVolumeBatchResponse queryAllVolumeBatch(String[] dsaIps,
            int poolId, int pageNum, int pageSize,
            Map<String, String> filters) {
        LOGGER.info("[QueryAllVolumeBatch] Start to query all volume batch");
        //检查输入
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(pageNum, 1, Integer.MAX_VALUE);
        CommonUtils.checkPageSize(pageSize);
        int filterNum = filters == null ? 0 : filters.size();
        RequestMessage request = new RequestMessage();
        // 赋值给request参数
        setQueryBatchRequest(request, CommandCode.QUERY_VOLUME_BATCH,
                filters,
                poolId,
                pageNum,
                pageSize);
        //向dsa发送请求
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        QueryNorvaVelVolumeBatchResponse queryVolumeRsp;
        if (0 != ret) {
            // Local paging is used only for these three codes and only without filters, because
            // the local path fetches everything and cannot apply filters.
            if ((NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT == ret 
                    || NorvaVelError.DSW_VBS_CMD_NOT_SUPPORTED == ret
                    || NorvaVelError.UNSUPPORTED_COMMAND == ret)
                    && filterNum == 0) {
                // 批量分页查询接口不可用时，本地分页
                queryVolumeRsp = queryNorvaVelVolumeBatchMyself(dsaIps, poolId, pageNum, pageSize);
                return queryVolumeRsp;
            }else {
                LOGGER.error("[QueryAllVolumeBatch] Query volume batch failed, error code:" + ret);
                throw new NorvaVelExcep(ret, "Query volume batch failed");
            }
        }
        //返回结果
        queryVolumeRsp = new QueryNorvaVelVolumeBatchResponse();
        // 起始位置
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // 页列表第几页
        int rspPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryVolumeRsp.setPageNum(rspPageNum);
        // 每页大小
        int rspPageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryVolumeRsp.setPageSize(rspPageSize);
        
        // Page number and size are checked before the counts and records are read.
        checkQueryBatchVolumeRsp(queryVolumeRsp);
        // 返回的volume数
        int rspVolNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryVolumeRsp.setTotalNum(totalNum);
        
        // A reply of 0 volumes throws 51010013 even though the total has already been read.
        if (0 == rspVolNum) 
        {
            throw new NorvaVelExcep(NorvaVelError.NO_VOLUME_EXIST,
                "Volume numbe is 0");
        }
        // 卷详细信息(一个数据块232,volume_msg_size为232*volume个数)
        byte[] volumeArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
            148,
            232 * rspVolNum);
        List<NorvaVelVolumeInfo> volumeInfoList = ServiceUtils.byteArrayToVolumeInfoList(volumeArray, ByteOrder.LITTLE_ENDIAN);
        queryVolumeRsp.setVolumeInfoList(volumeInfoList);
        
        return queryVolumeRsp;
    }

  /**
   * 未提供批量分页查询快照接口时在本地排序分页
   * @param dsaIps dsaIps
   * @param poolId poolId
   */
private QueryNorvaVelSnapshotBatchResponse queryNorvaVelSnapshotBatchMyself(
        String[] dsaIps,
        int poolId,
        int pageNum,
        int pageSize) {
    // 调用查询接口获取snapshot info map
    Map<String, NorvaVelSnapInfo> volumeMap = queryAllSnapshotOnce(dsaIps, poolId);
    //组装返回的数据格式
    QueryNorvaVelSnapshotBatchResponse  querySnapshotRsp = new QueryNorvaVelSnapshotBatchResponse();
    // This is the same local paging as for volumes, sorted with ComparatorSnapshot. Zero snapshots
    // throw 51010014.
    int totalNum = volumeMap.size();
    int actualPageNum = 0;
    // 表格中的起始位置
    int startPos = 0;
    int index = 0;
    int count = 0;
    if (totalNum != 0) {
        actualPageNum = ServiceUtils.getPageNum(totalNum, pageSize);
        List<NorvaVelSnapInfo> volumeInfoList =  new ArrayList<>(volumeMap.values());
        //  对快照列表排序
        ComparatorSnapshot snapshotComparator = new  ComparatorSnapshot();
        Collections.sort(volumeInfoList, snapshotComparator);
        if (pageNum > actualPageNum) {
            //请求的页码超过总页数后，返回最后一页
            startPos = (actualPageNum - 1) * pageSize;
            pageNum = actualPageNum;
        }else {
            startPos = (pageNum - 1) * pageSize;            
        }
        List<NorvaVelSnapInfo> addVolList = new ArrayList<>();
        for (NorvaVelSnapInfo vol: volumeInfoList) {
            if (index >= startPos && index < startPos + pageSize) {
                addVolList.add(vol);
                count++;
            }
            if (count >= pageSize ||index >= totalNum) {
                //超次数 跳出遍历
                break;
            }
            index++;
        }
        querySnapshotRsp.setPageNum(pageNum);
        querySnapshotRsp.setPageSize(pageSize);
        querySnapshotRsp.setTotalNum(volumeMap.size());
        querySnapshotRsp.setSnapInfoList(addVolList);
        return querySnapshotRsp;
    }else {
        //如果0快照，抛出异常
        throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST,
                "Snapshot amount is 0");
    }
 
    }

    /**
     * This is the snapshot counterpart of the volume query, using command 1395 and 236-byte
     * records.
     */
    @Override
    public QueryNorvaVelSnapshotBatchResponse queryAllSnapshotBatch(String[] dsaIps,
            int poolId, int pageNum, int pageSize,
            Map<String, String> filters) {
        LOGGER.info("[QueryAllSnapshotBatch] Start to query all snapshot batch");
        //检查输入
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(pageNum, 1, Integer.MAX_VALUE);
        CommonUtils.checkPageSize(pageSize);
        RequestMessage request = new RequestMessage();
        // 赋值给request参数
        setQueryBatchRequest(request, CommandCode.QUERY_SNAPSHOT_BATCH, 
                filters,
                poolId,
                pageNum,
                pageSize);
        int filterNum = filters == null ? 0 : filters.size();
        //向dsa发送请求
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        QueryNorvaVelSnapshotBatchResponse  querySnapshotRsp;
        if (0 != ret) {
            if ((NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT ==  ret
                    ||  NorvaVelError.DSW_VBS_CMD_NOT_SUPPORTED == ret
                    || NorvaVelError.UNSUPPORTED_COMMAND == ret
                    )
                    && filterNum == 0) {
                querySnapshotRsp = queryNorvaVelSnapshotBatchMyself(dsaIps, poolId, pageNum, pageSize);
                // Local paging already sets the requested page size; it is set again here before
                // returning.
                querySnapshotRsp.setPageSize(pageSize);
                return querySnapshotRsp;
            } else {
                LOGGER.error(
                        "[QueryAllSnapshotBatch] Query snapshot batch failed, error code:" + ret);
                throw new NorvaVelExcep(ret, "Query snapshot batch failed");
            }
        }
        querySnapshotRsp = new QueryNorvaVelSnapshotBatchResponse();
        // 起始位置
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // 页列表第几页
        int rspPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapshotRsp.setPageNum(rspPageNum);
        // 每页大小
        int rspPageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapshotRsp.setPageSize(rspPageSize);
        
        checkQueryBatchVolumeRsp(querySnapshotRsp);
        // 返回的snapshot数
        int rspSnapshotNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapshotRsp.setTotalNum(totalNum);
        
        if (0 == rspSnapshotNum) 
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST,
                "Snapshot numbe is 0");
        }
        // 快照详细信息(一个数据块236,snapshot_msg_size为236*snapshot个数)
        byte[] snapArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(),
            148,
            236 * rspSnapshotNum);
        List<NorvaVelSnapInfo> snapInfoList = ServiceUtils.byteArrayToSnapInfoList(snapArray, ByteOrder.LITTLE_ENDIAN);
        querySnapshotRsp.setSnapInfoList(snapInfoList);
        
        return querySnapshotRsp;
    }
    // endregion
    
    /**
     * 
     * <p>查询单个dsa 单pool的snap返回所有的list接口
     * 
     * @param dsaIps dsaIps
     * @param poolId poolId
     * @return Map<String, NorvaVelSnapInfo> snap名和snap信息的map
     */
private Map<String, NorvaVelSnapInfo> queryAllSnapshotInternal(String[] dsaIps, int poolId) {
    // The loop fetches pages of 65000 until totalPage is reached. It always runs at least once and
    // recomputes totalPage from the latest total on every page.
    int totalPage = 0;
    int currentQueryPage = 1;
    Map<String, NorvaVelSnapInfo> querySnapMap = new HashMap<>();
    // 分页大小固定为65000
    do {
        // Filters are null here, so a reply with one of the fallback codes can still be served by
        // local paging. Zero snapshots propagate as exception 51010014.
        QueryNorvaVelSnapshotBatchResponse batchVolQueryRsp = queryAllSnapshotBatch(
                dsaIps, poolId, currentQueryPage, 65000, null);
        List<NorvaVelSnapInfo> snapshotInfos = batchVolQueryRsp.getSnapInfoList();
        for (NorvaVelSnapInfo snap : snapshotInfos) {
            // Entries are keyed by snapshot name, so a repeated name keeps only the last entry
            // seen.
            querySnapMap.put(snap.getSnapName(), snap);
        }
        int totalNum = batchVolQueryRsp.getTotalNum();
        // This is a ceiling division: a total of 130000 gives 2 pages, and 130001 gives 3.
        if ((totalNum % 65000) == 0) {
            totalPage = totalNum / 65000;
        } else {
            totalPage = (totalNum / 65000) + 1;
        }
    } while (++currentQueryPage <= totalPage);
    return querySnapMap;
}

    /**
     * Reads every bitmap volume of the pool in one call, sorts them with ComparatorBitmap and cuts
     * out the requested page locally, so pages stay stable between calls. An empty pool throws
     * 51010017 instead of returning an empty page.
     */
    private QueryNorvaVelBitmapVolumeBatchResponse queryNorvaVelBitmapVolumeBatchMyself(String[] dsaIps,
        int poolId,
        int pageNum,
        int pageSize)
    {
        Map<String, NorvaVelBitmapVolumeInfo> bitmapVolumeMap = queryAllBitmapVolumeOnce(dsaIps, poolId);
        QueryNorvaVelBitmapVolumeBatchResponse queryBitmapRsp = new QueryNorvaVelBitmapVolumeBatchResponse();
        int totalNum = bitmapVolumeMap.size();
        int actualPageNum = 0;
        int startPos = 0;
        int index = 0;
        int count = 0;
        if (totalNum != 0)
        {
            actualPageNum = ServiceUtils.getPageNum(totalNum, pageSize);
            List<NorvaVelBitmapVolumeInfo> volumeInfoList = new ArrayList<NorvaVelBitmapVolumeInfo>(bitmapVolumeMap.values());
            ComparatorBitmap bitmapComparator = new ComparatorBitmap();
            Collections.sort(volumeInfoList, bitmapComparator);
            // A page past the end is clamped to the last page, and the reported page number is
            // lowered to match. With actualPageNum 3, pageNum 5 and pageSize 10, startPos is 20
            // and page 3 is returned.
            if (pageNum > actualPageNum)
            {
                startPos = (actualPageNum - 1) * pageSize; 
                pageNum = actualPageNum;
            }
            else
            {
                // pageNum was checked to be at least 1, so startPos is never negative. For
                // example, page 2 of size 10 starts at index 10.
                startPos = (pageNum - 1) * pageSize;
            }
            List<NorvaVelBitmapVolumeInfo> addVolList = new ArrayList<NorvaVelBitmapVolumeInfo>();
            for (NorvaVelBitmapVolumeInfo vol : volumeInfoList)
            {
                if (index >= startPos && index < (startPos + pageSize))
                {
                    addVolList.add(vol);
                    count++;
                }
                // Stops as soon as the page is full, so the rest of the sorted list is not walked.
                if (count >= pageSize || index >= totalNum)
                {
                    break;
                }
                index++;
            }
            queryBitmapRsp.setPageNum(pageNum);
            queryBitmapRsp.setPageSize(pageSize);
            queryBitmapRsp.setTotalNum(bitmapVolumeMap.size());
            queryBitmapRsp.setBitmapInfoList(addVolList);

            return queryBitmapRsp;
        }
        else
        {
            throw new NorvaVelExcep(NorvaVelError.NO_BITMAP_VOLUME_EXIST, "Bitmap volume numbe is 0");
        }
    }

    @Override
    public QueryNorvaVelBitmapVolumeBatchResponse queryAllBitmapVolumeBatch(String[] dsaIps,
        int poolId,
        int pageNum,
        int pageSize,
        Map<String, String> filters)
    {
        LOGGER.info("[QueryAllBitmapBatch] Start to query all bitmap batch");
        CommonUtils.checkIP(dsaIps);
        // pageNum must be at least 1, because the local fallback computes (pageNum - 1) *
        // pageSize.
        CommonUtils.checkParameterRange(pageNum, 1, Integer.MAX_VALUE);
        CommonUtils.checkPageSize(pageSize);
        RequestMessage request = new RequestMessage();
        setQueryBatchRequest(request, CommandCode.QUERY_BITMAP_BATCH, filters, poolId, pageNum, pageSize);
        // A null filter map counts as no filters. Only a query without filters may fall back to
        // local paging, because that path ignores filters.
        int filterNum = (filters == null) ? 0 : filters.size();
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret)
        {
            // Without filters, these errors fall back to querying all volumes and paging locally
            if ((NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT == ret 
                || NorvaVelError.DSW_VBS_CMD_NOT_SUPPORTED == ret
                || NorvaVelError.UNSUPPORTED_COMMAND == ret)
                && 0 == filterNum)
            {
                return queryNorvaVelBitmapVolumeBatchMyself(dsaIps, poolId, pageNum, pageSize);
            }
            else
            {
                LOGGER.error("[QueryAllBitmapBatch] Query bitmap batch failed, error code:" + ret);
                throw new NorvaVelExcep(ret, "Query bitmap batch failed");
            }
        }
        QueryNorvaVelBitmapVolumeBatchResponse queryBitmapRsp = new QueryNorvaVelBitmapVolumeBatchResponse();
        // Response fields are read in sequence, so this first integer must still be consumed even
        // though its value is not used. Reordering or dropping any read shifts every later field.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int rspPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryBitmapRsp.setPageNum(rspPageNum);
        int rspPageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryBitmapRsp.setPageSize(rspPageSize);
        // The page number and size returned by the agent are checked before the counts and the
        // record list are read.
        checkQueryBatchVolumeRsp(queryBitmapRsp);
        int rspBitmapNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        queryBitmapRsp.setTotalNum(totalNum);
        // A successful reply that holds no records is still reported as 51010017, the same as the
        // empty local fallback.
        if (0 != rspBitmapNum)
        {
            // Bitmap records start at byte 148 of the body, and each record is 324 bytes, so 3
            // records take bytes 148 to 1119.
            byte[] bitmapArray = 
                ServiceUtils.getSpecifyBytes(response.getMsgBody(), 148, 324 * rspBitmapNum);

            List<NorvaVelBitmapVolumeInfo> bitmapInfoList = 
                ServiceUtils.byteArrayToBitmapVolumeInfoList(bitmapArray, ByteOrder.LITTLE_ENDIAN);
            queryBitmapRsp.setBitmapInfoList(bitmapInfoList);
        }
        else
        {
            throw new NorvaVelExcep(NorvaVelError.NO_BITMAP_VOLUME_EXIST, "BitmapVolume numbe is 0");
        }

        return queryBitmapRsp;
    }

    /**
     * Snapshot counterpart of the bitmap fallback. It sorts with ComparatorSnapshot, clamps a page
     * past the end to the last page, and throws 51010014 when the volume has no snapshots.
     */
    private QueryNorvaVelSnapOfVolumeBatchResponse queryNorvaVelSnapOfVolumeBatchMyself(String[] dsaIps,
        String volName,
        int pageNum,
        int pageSize)
    {
        Map<String, NorvaVelSnapInfo> snapInfoMap = querySnapOfVolumeOnce(dsaIps, volName);
        QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolumeRsp = new QueryNorvaVelSnapOfVolumeBatchResponse();
        int totalNum = snapInfoMap.size();
        int actualPageNum = 0;
        int startPos = 0;
        int index = 0;
        int count = 0;
        if (totalNum != 0)
        {
            actualPageNum = ServiceUtils.getPageNum(totalNum, pageSize);
            List<NorvaVelSnapInfo> volumeInfoList = new ArrayList<NorvaVelSnapInfo>(snapInfoMap.values());
            ComparatorSnapshot snapshotComparator = new ComparatorSnapshot();
            Collections.sort(volumeInfoList, snapshotComparator);
            // Same clamping as the bitmap path: a requested page beyond actualPageNum returns the
            // last page, and the response reports that page number.
            if (pageNum > actualPageNum)
            {
                startPos = (actualPageNum - 1) * pageSize; 
                pageNum = actualPageNum;
            }
            else
            {
                startPos = (pageNum - 1) * pageSize;
            }
            List<NorvaVelSnapInfo> addVolList = new ArrayList<NorvaVelSnapInfo>();
            for (NorvaVelSnapInfo vol : volumeInfoList)
            {
                if (index >= startPos && index < (startPos + pageSize))
                {
                    addVolList.add(vol);
                    count++;
                }
                if (count >= pageSize || index >= totalNum)
                {
                    break;
                }
                index++;
            }
            querySnapOfVolumeRsp.setPageNum(pageNum);
            querySnapOfVolumeRsp.setPageSize(pageSize);
            querySnapOfVolumeRsp.setTotalNum(snapInfoMap.size());
            querySnapOfVolumeRsp.setSnapInfoList(addVolList);

            return querySnapOfVolumeRsp;
        }
        else
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST, "Snapshot amount is 0");
        }
    }

    @Override
    public QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolumeBatch(String[] dsaIps,
        String volName,
        int pageNum,
        int pageSize,
        Map<String, String> filters)
    {
        LOGGER.info("[QuerySnapofVolumeBatch] Start to query snap of volume batch");
        CommonUtils.checkIP(dsaIps);
        // Volume names are limited to 95 characters, one less than the 96-byte field they are
        // written to elsewhere.
        CommonUtils.checkNameValid(95, volName);
        CommonUtils.checkParameterRange(pageNum, 1, Integer.MAX_VALUE);
        CommonUtils.checkPageSize(pageSize);
        RequestMessage request = new RequestMessage();
        setQueryBatchRequest(request, CommandCode.QUERY_SNAP_OF_VOLUME_BATCH, filters, volName, pageNum, pageSize);
        int filterNum = (filters == null) ? 0 : filters.size();
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            // Without filters, these errors fall back to querying all snapshots and paging locally
            if ((NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT == ret 
                || NorvaVelError.DSW_VBS_CMD_NOT_SUPPORTED == ret 
                || NorvaVelError.UNSUPPORTED_COMMAND == ret)
                && 0 == filterNum)
            {
                QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolumeRsp = 
                    queryNorvaVelSnapOfVolumeBatchMyself(dsaIps, volName, pageNum, pageSize);
                querySnapOfVolumeRsp.setPageSize(pageSize);

                return querySnapOfVolumeRsp;
            }
            else
            {
                LOGGER.error("[QuerySnapofVolumeBatch] Query snap of volume failed, error code:" + ret);
                throw new NorvaVelExcep(ret, "Query Query snap of volume failed");
            }
        }

        QueryNorvaVelSnapOfVolumeBatchResponse querySnapOfVolRsp = new QueryNorvaVelSnapOfVolumeBatchResponse();

        // The leading integer is skipped only to advance the read position, and the remaining
        // fields must be read in this order.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int rspPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapOfVolRsp.setPageNum(rspPageNum);
        int rspPageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapOfVolRsp.setPageSize(rspPageSize);
        checkQueryBatchVolumeRsp(querySnapOfVolRsp);
        int rspSnapNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        querySnapOfVolRsp.setTotalNum(totalNum);
        if (0 != rspSnapNum)
        {
            // Snapshot records also start at byte 148 but are 236 bytes each, so 2 records take
            // 472 bytes.
            byte[] snapArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(), 
                148,
                236 * rspSnapNum);

            List<NorvaVelSnapInfo> snapInfoList = ServiceUtils.byteArrayToSnapInfoList(snapArray, ByteOrder.LITTLE_ENDIAN);
            querySnapOfVolRsp.setSnapInfoList(snapInfoList);
        }
        else
        {
            throw new NorvaVelExcep(NorvaVelError.NO_SNAPSHOT_EXIST, "BitmapVolume numbe is 0");
        }

        return querySnapOfVolRsp;
    }

    /**
     * Both parameter groups go through checkCustomConfig. Exactly one must pass: both valid or
     * neither valid throws 51010010.
     */
    private void checkQoSValid(String[] dsaIps, String qosName, Map<String, Object> qosSpecInfo)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(63, qosName);
        Map<String, Long> capaMap = getParaByKeyList(qosSpecInfo, Constants.QOS_PARA_KEY_BY_CAP);
        Map<String, Long> custMap = getParaByKeyList(qosSpecInfo, Constants.QOS_PARA_KEY_CUSTOM);
        boolean isValidCustomConfig = checkCustomConfig(custMap);
        boolean isValidCapacityConfig = checkCustomConfig(capaMap);
        // Exactly one of the custom and capacity configurations must be valid
        if (!(isValidCustomConfig ^ isValidCapacityConfig))
        {
            LOGGER.error("Parameter conflict.");
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }
    }

    /**
     * Builds the create and set QoS body: float IP, the name in a 64-byte field, a 64-byte field
     * holding "\0", a little-endian parameter count, then pairs of a 32-byte key and a
     * little-endian long value. Strings are written big-endian and numbers little-endian, and each
     * field must keep its order.
     */
    private RequestMessage generateCrtSetQoS(int cmdType,
        String[] dsaIps,
        String qosName,
        Map<String, Object> qosSpecInfo)
    {
        checkQoSValid(dsaIps, qosName, qosSpecInfo);
        RequestMessage request = new RequestMessage();
        request.setCommandType(cmdType);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        int paramNum = 0;
        // This count must equal the number of pairs written below, so it uses the same test:
        // present and not zero. Values here are cast to Long, so any other type throws
        // ClassCastException.
        for (int i = 0; i < Constants.QOS_VALID_PARAM.size(); i++)
        {
            Object o = qosSpecInfo.get(Constants.QOS_VALID_PARAM.get(i));
            if (null != o && ((Long)o).longValue() != 0)
            {
                paramNum++;
            }
        }

        boolean schedultTypeFlag = false;
        //获取scheduleType的值，并赋给标记
        Object scheduleType = qosSpecInfo.get("scheduleType");
        // scheduleType is parsed from its string form, so a non-numeric value throws
        // NumberFormatException. Zero or a negative value leaves the schedule parameters out.
        if (null != scheduleType && Integer.parseInt(String.valueOf(scheduleType)) > 0)
        {
            schedultTypeFlag = true;
        }
        
        if(schedultTypeFlag)
        {
            // Every schedule key is counted without checking it first. A missing or non-Long value
            // is rejected below, so the count never goes out short. For example, 2 non-zero limits
            // plus 3 schedule keys gives 5.
            paramNum += Constants.QOS_SCHEDULE_PARAM.size();
        }
        
        request.addIntToMsgBody(paramNum, ByteOrder.LITTLE_ENDIAN);
        
        for (int i = 0; i < Constants.QOS_VALID_PARAM.size(); i++)
        {
            long value = 0;
            Object o = qosSpecInfo.get(Constants.QOS_VALID_PARAM.get(i));
            // Zero values are skipped, so a parameter cannot be sent with an explicit 0.
            if (null != o && ((Long)o).longValue() != 0)
            {
                value = (Long)o;
                request.addStringToMsgBody(Constants.QOS_VALID_PARAM.get(i), 32, ByteOrder.BIG_ENDIAN);
                request.addLongToMsgBody(value, ByteOrder.LITTLE_ENDIAN);

                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("key is " + Constants.QOS_VALID_PARAM.get(i));
                    LOGGER.info("value is " + value);
                }
            } 
        }
        
        //如果Schedule类型需要设置，则需要传递该参数
        if (schedultTypeFlag)
        {
            for (int i = 0; i < Constants.QOS_SCHEDULE_PARAM.size(); i++)
            {
                String key = Constants.QOS_SCHEDULE_PARAM.get(i);
                Object o = qosSpecInfo.get(key);
                // Schedule values must be Long. Anything else, including a missing key, throws
                // 51010010 and the partly built request is dropped.
                if(o instanceof Long)
                {
                    long value = Long.parseLong(String.valueOf(o));
                    request.addStringToMsgBody(key, 32, ByteOrder.BIG_ENDIAN);
                    request.addLongToMsgBody(value, ByteOrder.LITTLE_ENDIAN);
                    
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("key is " + key + ", value is " + value);
                    }
                }
                else
                {
                    LOGGER.error("Parameter schedule is wrong, key =" + key + ", o=" + o);
                    throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
                }
            }
        }
        
        return request;
    }

    @Override
    public void createQos(String[] dsaIps, String qosName, Map<String, Object> qosSpecInfo)
    {
        LOGGER.info("[createQos] Start to create qos");
        RequestMessage request = generateCrtSetQoS(CommandCode.CREATE_QOS_CMD, dsaIps, qosName, qosSpecInfo);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createQos] Create qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "create qos failed");
        }
    }

    @Override
    public void deleteQos(String[] dsaIps, String qosName)
    {
        LOGGER.info("[deleteQos] Start to delete Qos");
        CommonUtils.checkIP(dsaIps);
        // QoS names are limited to 63 characters, one less than the 64-byte field.
        CommonUtils.checkNameValid(63, qosName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DELETE_QOS_CMD);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[deleteQos] Delete qos failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete qos failed");
        }
    }

    @Override
    public void setQos(String[] dsaIps, String qosName, Map<String, Object> qosSpecInfo)
    {
        LOGGER.info("[setQos] Start to set qos");
        RequestMessage request = generateCrtSetQoS(CommandCode.SET_QOS_CMD, dsaIps, qosName, qosSpecInfo);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[setQos] Set qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "set qos failed");
        }
    }

    @Override
    public void associatePoolQos(String[] dsaIps, String qosName, int poolId)
    {
        LOGGER.info("[associatePoolQos] Start to associate pool with Qos");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(63, qosName);
        // Pool ids are accepted only from 0 to 127 inclusive.
        CommonUtils.checkParameterRange(poolId, 0, 127);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.ASSOCIATE_QOS_POOL);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // For pool association the pool id comes before the QoS name in the body.
        request.addIntToMsgBody(poolId, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[associatePoolQos] associate pool qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "associate pool qos failed");
        }
    }

    /**
     * The parameters here are (poolId, qosName), the reverse of associatePoolQos. Callers must
     * match this order.
     */
    @Override
    public void disassociatePoolQos(String[] dsaIps, int poolId, String qosName)
    {
        LOGGER.info("[disassociatePoolQos] Start to disassociate pool with Qos");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkParameterRange(poolId, 0, 127);
        CommonUtils.checkNameValid(63, qosName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DISASSOCIATE_QOS_POOL);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addIntToMsgBody(poolId, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[disassociatePoolQos] disassociate pool qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "disassociate pool qos failed");
        }
    }

    @Override
    public void associateVolumeQos(String[] dsaIps, String qosName, String volName)
    {
        LOGGER.info("[associateVolumeQos] Start to associate volume with Qos");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(63, qosName);
        CommonUtils.checkNameValid(95, volName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.ASSOCIATE_QOS_VOLUME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // For volume association the 96-byte volume name comes before the QoS name.
        request.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[associateVolumeQos] associate volume qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "associate volume qos failed");
        }
    }

    /**
     * The parameters here are (volName, qosName), the reverse of associateVolumeQos, although the
     * body uses the same field order.
     */
    @Override
    public void disassociateVolumeQos(String[] dsaIps, String volName, String qosName)
    {
        LOGGER.info("[disassociateVolumeQos] Start to disassociate volume with Qos");
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, volName);
        CommonUtils.checkNameValid(63, qosName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DISASSOCIATE_QOS_VOLUME);

        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(qosName, 64, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[disassociateVolumeQos] disassociate volume qos failed,error code:" + ret);
            throw new NorvaVelExcep(ret, "disassociate volume qos failed");
        }
    }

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
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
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
        request.setCommandType(CommandCode.QUERY_ALL_QOS_CMD);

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
                NorvaVelQosInfo qosInfo = ServiceUtils.byteArrayToQosInfo(qosOne, ByteOrder.LITTLE_ENDIAN,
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
            qosInfos = ServiceUtils.byteArrayToQosInfoList(qosArray, ByteOrder.LITTLE_ENDIAN, oneQoSLen);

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
        request.setCommandType(CommandCode.QUERY_POOL_QOS_CMD);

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
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e,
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
        request.setCommandType(CommandCode.QUERY_VOLUME_QOS_CMD);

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
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e,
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
        request.setCommandType(CommandCode.QUERY_ASSOCIATED_POOL_WITH_QOS_CMD);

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
                throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e,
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
        request.setCommandType(CommandCode.QUERY_DISASSOCIATED_POOL_WITH_QOS_CMD);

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
                throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e,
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
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }
        // The filter key here is keyName, limited by the pattern to 1 to 95 word characters,
        // hyphens or dots.
        checkPageParam(pageNum, pageSize, filters, "keyName",
                "^[\\w\\-_.]{1,95}$", 65000);

        // 创建请求消息对象
        RequestMessage request = new RequestMessage();

        // 设置命令类型
        request.setCommandType(CommandCode.QUERY_ASSOCIATED_VOLUME_WITH_QOS_CMD);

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

    @Override
    public QueryNorvaVelRetVolumeInfo queryQoSAvailableAssociatedVolume(String[] dsaIps, String qosName, int poolId,
            String typeName, int pageNum, int pageSize, Map<String, String> filters) {
        LOGGER.info("[queryQoSAssociatedVolume] query Qos associated pool start");

        CommonUtils.checkIP(dsaIps);

        CommonUtils.checkNameValid(63, qosName);

        CommonUtils.checkNameValid(31, typeName);

        CommonUtils.checkParameterRange(poolId, 0, 127);

        CommonUtils.checkParameterRange(pageSize, 1, 65000);

        if (pageNum <= 0)
        {
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }

        // Only the keyName entry is matched against the pattern. Any other filter entries are
        // packed exactly as they are given.
        checkPageParam(pageNum, pageSize, filters, "keyName", "^[\\w\\-_.]{1,95}$", 65000);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_DISASSOCIATED_VOLUME_WITH_QOS_CMD);
        // Every request carries this address as the first field in its body.
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // Names go into fixed-width fields that are one byte wider than the checked maximum, so a
        // 63-character qosName fits the 64-byte field.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
                64, qosName);
        // Integers are written little-endian, while strings and the IP are written big-endian. The
        // server reads this layout in exactly this order.
        request.addIntToMsgBody(poolId, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody(typeName, 32,
                ByteOrder.BIG_ENDIAN);
        request.addIntToMsgBody(pageNum, ByteOrder.LITTLE_ENDIAN);
        request.addIntToMsgBody(pageSize, ByteOrder.LITTLE_ENDIAN);
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        int mapsize = 0;
        if (null != filters)
        {
            mapsize = filters.size();
            // The filter count is always written, and it is zero when filters is null, so the
            // receiver can read a count in both branches.
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
            if (0 != mapsize)
            {
                for (Map.Entry<String, String> en : filters.entrySet())
                {
                    // Each filter entry is a 48-byte key, then the value's char count as a
                    // little-endian int, then a 128-byte value field.
                    request.addStringToMsgBody(en.getKey(), 48, ByteOrder.BIG_ENDIAN);
                    String value = filters.get(en.getKey());
                    request.addIntToMsgBody(value.length(), ByteOrder.LITTLE_ENDIAN);
                    //selectValue的最大长度为这个
                    request.addStringToMsgBody(value, 128, ByteOrder.BIG_ENDIAN);
                }
            }
        }
        else
        {
            mapsize = 0;
            request.addIntToMsgBody(mapsize, ByteOrder.LITTLE_ENDIAN);
        }

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[queryQoSAssociatedPool] Query pool failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "Query pool qos failed");
        }
        // The response fields must be read in wire order. The first int and the 64-byte string at
        // the next read are skipped, but they still have to be consumed so that the later fields
        // line up.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int retPageNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int retpageSize = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int totalNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
        int volNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        QueryNorvaVelRetVolumeInfo retVolumeInfo = new QueryNorvaVelRetVolumeInfo();
        retVolumeInfo.setPageNum(retPageNum);
        retVolumeInfo.setPageSize(retpageSize);
        retVolumeInfo.setTotalNum(totalNum);
        retVolumeInfo.setQueryNum(volNum);
        List<NorvaVelVolumeDetailInfo> volumeDetailInfos = new ArrayList<NorvaVelVolumeDetailInfo>();
        if (0 == volNum)
        {
            retVolumeInfo.setVolumeInfo(volumeDetailInfos);
            return retVolumeInfo;
        }

        // The volume records start at byte 84 of the body: four ints (16 bytes), the 64-byte
        // string and the volume count (4 bytes). Each record is 332 bytes, so for volNum 3 the
        // slice is 996 bytes from offset 84. If any header field before this is added or removed,
        // this offset must change too.
        byte[] volArray = ServiceUtils.getSpecifyBytes(response.getMsgBody(), 84, 332 * volNum);
        volumeDetailInfos = ServiceUtils.byteArrayToVolumeDetailInfoList(volArray, ByteOrder.LITTLE_ENDIAN);
        retVolumeInfo.setVolumeInfo(volumeDetailInfos);
        return retVolumeInfo;

    }

    /*** 获取特定名称属性值 ***/
    private Map<String, Long> getParaByKeyList(Map<String, Object> params, List<String> paraKeyList)
    {
        Map<String, Long> paraMap = new HashMap<String, Long>();
        // Judge if input parameter value is valid
        for (String key : paraKeyList)
        {
            // A missing or empty value counts as 0. A non-numeric value or a negative number
            // throws, so every value in the result is zero or more.
            if (null == params.get(key) || 0 == String.valueOf(params.get(key)).length())
            {
                paraMap.put(key, (long) 0);
            }
            else if (!CommonUtils.isLong(String.valueOf(params.get(key))))
            {
                throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
            }
            else
            {
                long temp = -1;
                Object tempObj = params.get(key);
                if (null != tempObj)
                {
                    temp = Long.parseLong(tempObj.toString());
                }
                if (temp < 0)
                {
                    throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
                }
                paraMap.put(key, temp);
            }
        }
        return paraMap;
    }

    /**
     * check custom config
     * 
     * @param custMap config
     * @return true if any value is greater than zero
     */
    private boolean checkCustomConfig(Map<String, Long> custMap)
    {
        // check custom configuration
        boolean isConfiged = false;

        // The loop does not stop at the first positive value, so a negative entry anywhere still
        // throws. An empty map returns false.
        for (Map.Entry<String, Long> en : custMap.entrySet())
        {
            if (en.getValue() > 0)
            {
                isConfiged = true;
            }
            else if (en.getValue() < 0)
            {
                LOGGER.error(en.getKey() + " parameter invalid.");
                throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
            }
        }
        return isConfiged;
    }

    /*** 检查分页参数的合法性 ***/
    private void checkPageParam(int pageNumber, int itemNumber, Map<String, String> searchMap, String filterKey,
            String regex, int maxSize)
    {
        if (pageNumber <= 0)
        {
            LOGGER.error("Parameter pageNumber is invalid.");
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }

        if (itemNumber <= 0 || itemNumber > maxSize)
        {
            LOGGER.error("Parameter itemNumber is invalid.");
            throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
        }

        if (null != searchMap && null != searchMap.get(filterKey))
        {
            String keyword = searchMap.get(filterKey);
            // NFKC normalization runs before the match, so compatibility forms such as fullwidth
            // letters are checked as their plain equivalents. A missing map or missing key skips
            // this check.
            String keywordCheck = Normalizer.normalize(keyword, Normalizer.Form.NFKC);
            if (!keywordCheck.matches(regex))
            {
                LOGGER.error("Parameter filters is invalid.");
                throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
            }
        }

        return;
    }

    /*** 检查业务质量控制的类型的合法性 ***/
    private int checkQoSType(Map<String, String> searchMap, String filterKey)
    {
        int keywordInt;
        if (null != searchMap && null != searchMap.get(filterKey))
        {
            String keyword = searchMap.get(filterKey);
            String keywordCheck = Normalizer.normalize(keyword, Normalizer.Form.NFKC);
            if (!"".equals(keywordCheck.trim()) && keywordCheck.matches("^[0-1]*$"))
            {
                keywordInt = Integer.parseInt(keywordCheck);
                // The regex accepts any run of 0s and 1s, so "00" and "01" parse to 0 and 1 and
                // pass, while "10" or "11" parse to 10 or 11 and are rejected here.
                if (0 != keywordInt && 1 != keywordInt)
                {
                    LOGGER.error("Parameter filters is invalid, the qosType is neither 0 nor 1.");
                    throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
                }
            }
            else
            {
                LOGGER.error("Parameter filters is invalid, the qosType filter is wrong.");
                throw new NorvaVelExcep(NorvaVelError.INVALID_PARAMETER);
            }
        }
        else
        {
            // 2 marks that no qosType filter was given, which keeps it apart from the two valid
            // values.
            keywordInt = 2;
        }

        return keywordInt;
    }

    @Override
    public void rollbackSnapshot(String[] dsaIps, String snapshotName, String volumeName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapshotName);
        CommonUtils.checkNameValid(95, volumeName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.ROLLBACK_SNAPSHOT);
        // The snapshot name has to come before the volume name. Both are 96-byte fields, followed
        // by a 64-byte reserved block.
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
                96, snapshotName);

        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
                96, volumeName);
        // 保留字段
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[rollbackSnapshot] Rollback snapshot failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "rollback snapshot failed");
        }
        LOGGER.error("[rollbackSnapshot] Rollback snapshot Successful.");
    }

    @Override
    public Map<String, Object> serviceCmd(Map<String, String> cmdArgs)
    {
        // A new ServiceCmd is created for each call.
        return new ServiceCmd().serviceCmd(cmdArgs);
    }

    @Override
    public NorvaVelCreateVolumeInfo createLLDvolume(String[] dsaIps, String volName, int poolId, int volSize,
            int thinFlag, String imageId, String dataSrcUrl, int imageSize, int offset, short cacheFlag,
            short encrypted, String cmkId, String authCredentials, int replace)
    {
        CommonUtils.checkIP(dsaIps);
        // Unlike the query, this accepts -1 as a pool id.
        CommonUtils.checkParameterRange(poolId, -1, 127);
        CommonUtils.checkParameterRange(volSize, 64, 268435456);
        CommonUtils.checkParameterRange(imageSize, 64, 268435456);
        CommonUtils.checkLLDVolumeOffset(offset);
        CommonUtils.checkParameterRange(thinFlag, 0, 1);
        CommonUtils.checkParameterRange(cacheFlag, 0, 1);
        CommonUtils.checkParameterRange(encrypted, 0, 1);
        CommonUtils.checkParameterRange(replace,0,1);
        CommonUtils.checkNameValid(95, volName);
        CommonUtils.checkNameValid(547, imageId);
        CommonUtils.checkNameValid(3 * 1376, dataSrcUrl);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_LLD_VOLUME);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
                96, volName, volSize, poolId, thinFlag);
        // Each create request carries this timestamp as an 8-byte little-endian field.
        long timestamp = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("timestamp:" + timestamp);
        }
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);

        // The 2-byte protocol type plus the 6 reserved bytes that follow fill 8 bytes before the
        // image id field.
        short protocolType = 1;
        request.addShortToMsgBody(protocolType, ByteOrder.LITTLE_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 6, ByteOrder.BIG_ENDIAN);

        // The image id field is 549 bytes and the source URL field is 4128 bytes (3 * 1376, the
        // same as the checked maximum).
        request.addStringToMsgBody(imageId, 549, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody(dataSrcUrl, 4128, ByteOrder.BIG_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 3 * 16, ByteOrder.BIG_ENDIAN);
        // These three fields are always sent as zero from here.
        long innerImageId = 0;
        int domainID = 0;
        int mkID = 0;
        ServiceUtils.makeRequest(request, ByteOrder.LITTLE_ENDIAN, 0,
                imageSize, offset, cacheFlag, innerImageId, encrypted, replace, domainID, mkID);
        // 保留字段
        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        // The whole credential block is appended only when authCredentials is non-null. Without
        // credentials, cmkId is ignored and is not validated.
        if (null != authCredentials)
        {
            if(null != cmkId){
                CommonUtils.checkSensitiveNameValid(37, cmkId);
                request.addStringToMsgBody(cmkId, 37, ByteOrder.BIG_ENDIAN);
            } else {
                // When cmkId is null, a fixed placeholder fills the 37-byte field so the layout
                // stays the same.
                request.addStringToMsgBody("no_use_cmkid", 37, ByteOrder.BIG_ENDIAN);
            }
        	
        	CommonUtils.checkSensitiveNameValid(16385, authCredentials);
        	request.addStringToMsgBody(authCredentials, 16385, ByteOrder.BIG_ENDIAN);
    		// 保留字段
    		request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        }

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createLLDVolume] Create lld volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create lld volume failed");
        }
        // The first int in the body is skipped before the WWN is read.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // no use
        NorvaVelCommonManager norvavelCommonManager = new NorvaVelCommonManager();
        NorvaVelCreateVolumeInfo volumeInfo = new NorvaVelCreateVolumeInfo();
        String wwn = norvavelCommonManager.getCreateVolumeWWN(response);
        // A WWN of 32 zeros leaves wwn unset on the returned info.
        if (!"00000000000000000000000000000000".equals(wwn))
        {
            volumeInfo.setWwn(wwn);
        }
        return volumeInfo;
    }

    @Override
    public int queryImgUsingVolNum(String[] dsaIps, String imageId)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(549, imageId);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_LLD_USING_IMAGE);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // image id maxlen
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN,
                549, imageId);
        // 保留字段
        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
        	if(NorvaVelError.LLD_VOL_IMAGE_META_NOT_EXIST == ret){ // image does not exist on the storage side: no volume uses it
        		return 0;
        	}
            LOGGER.error("[queryImgUsingVolNum] queryImgUsingVolNum fail, error code:" + ret);
            throw new NorvaVelExcep(ret, "queryImgUsingVolNum query fail");
        }
        // The first int in the body is skipped here as well.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // no use
        // The first int in the body is skipped, and the second is the count of volumes using the
        // image.
        return response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public int createHost(String[] dsaIps, String hostName)
     {
         CommonUtils.checkIP(dsaIps);
         CommonUtils.checkNameValid(31,hostName);

         RequestMessage request = new RequestMessage();
         request.setCommandType(CommandCode.CREATE_HOST_CMD);
         request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
         // The host name is checked to 31 characters but sent in a 96-byte (3 * 32) field,
         // followed by an 8-byte reserved block.
         ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 3 * 32, hostName);
         long timestamp = ServiceUtils.getNanoTime();
         if (LOGGER.isInfoEnabled())
         {
             LOGGER.info("timestamp:" + timestamp);
         }
         request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
         // 保留字段
         request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

         ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
         int ret = response.getHeader();
         if (0 != ret)
         {
             LOGGER.error("[createHost] Create host failed, error code:" + ret);
             throw new NorvaVelExcep(ret, "create volume failed");
         }
         // Any non-zero result throws above, so this always returns 0.
         return ret;
    }

    @Override
    public void deleteHost(String[] dsaIps, String hostName) {

        CommonUtils.checkIP(dsaIps);
         CommonUtils.checkNameValid(31, hostName);
         RequestMessage request = new RequestMessage();
         request.setCommandType(CommandCode.DELETE_HOST_CMD);
         request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);

         // The name field is written directly with the same 96-byte width that createHost uses.
         request.addStringToMsgBody(hostName, 3 * 32, ByteOrder.BIG_ENDIAN);
         // 保留字段
         request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

         ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
         int ret = response.getHeader();
         if (0 != ret)
         {
             LOGGER.error("[deleteHost] Delete host failed, error code:" + ret);
             throw new NorvaVelExcep(ret, "delete host failed");
         }
    }

    @Override
    public int createHostGroup(String[] dsaIps, String hostGroupName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(31,hostGroupName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_HOST_GROUP_CMD);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // The group name is checked to 31 characters and sent in a 96-byte field.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, hostGroupName);
        long timestamp = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("timestamp:" + timestamp);
        }
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createHost] Create host failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create volume failed");
        }
        // Any non-zero result throws above, so this always returns 0.
        return ret;
    }

    @Override
    public void deleteHostGroup(String[] dsaIps, String hostGroupName) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(31, hostGroupName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DELETE_HOST_GROUP_CMD);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // This uses the same 96-byte width that createHostGroup uses.
        request.addStringToMsgBody(hostGroupName, 96, ByteOrder.BIG_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[deleteHost] Delete host failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete host failed");
        }
    }

    @Override
    public int createPort(String[] dsaIps, String portName) {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(127,portName);
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.CREATE_ISCSI_PORT_CMD);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // The port name is checked to 127 characters and sent in a 128-byte field, followed by a
        // 64-byte reserved block.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 128, portName);
        long timestamp = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("timestamp:" + timestamp);
        }
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[createInitiator] Create initiator failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create initiator failed");
        }
        // Any non-zero result throws above, so this always returns 0.
        return ret;
    }

    @Override
    public void deletePort(String[] dsaIps, String portName) {

        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(127,portName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.DELETE_ISCSI_PORT_CMD);
        request.addIpToMsgBody(this.norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        // This uses the same 128-byte width that createPort uses, followed by 64 reserved bytes.
        request.addStringToMsgBody(portName, 128, ByteOrder.BIG_ENDIAN);
        // 保留字段
        request.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[deleteHost] Delete iscsi port failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete iscsi port failed");
        }
    }

    @Override
    public int addPortToHost(String[] dsaIps, String hostName, String portName) {
        // The name limit is one byte less than the 32-byte field the host name is written into. A
        // 31-character name therefore fits with room to spare.
        checkIpAndName(dsaIps, 31, hostName);
        // The 127 limit pairs with the 128-byte port field below.
        CommonUtils.checkNameValid(127, portName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.ADD_PORT_TO_HOST);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(portName, 128, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        long current = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("timestamp:" + current);
        }
        // The timestamp alone is written little-endian while every other request field is
        // big-endian, so the agent must read this field with the opposite byte order. Of the
        // commands here, only 900 carries it, and it always goes after the last padding field.
        req.addLongToMsgBody(current, ByteOrder.LITTLE_ENDIAN);// timestamp
        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[addPortToHost] add port to host failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "add port to host failed");
        }
        // Any non-zero header throws above, so the value returned here is always 0.
        return ret;

    }

    @Override
    public void delPortFromHost(String[] dsaIps, String hostName, String portName) {
        checkIpAndName(dsaIps, 31, hostName);
        CommonUtils.checkNameValid(127, portName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.DEL_PORT_FROM_HOST);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(portName, 128, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[deleteHost] Delete host failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete host failed");
        }
    }

    @Override
    public int addLunToHost(String[] dsaIps, String hostName, String volName) {

        checkIpAndName(dsaIps, 31, hostName);
        // The 95 limit pairs with the 96-byte volume field below.
        CommonUtils.checkNameValid(95, volName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.ADD_LUN_TO_HOST);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        // lun id，填0
        req.addShortToMsgBody((short) 0, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[addLunMapping] add LUN to host failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "add lun to host failed");
        }
        return ret;
    }

    @Override
    public void delLunFromHost(String[] dsaIps, String hostName, String volName) {

        checkIpAndName(dsaIps, 31, hostName);
        CommonUtils.checkNameValid(95, volName);

        RequestMessage req = new RequestMessage();
        // The layout is the same as 912 except for the lun id written below.
        req.setCommandType(CommandCode.DEL_LUN_FROM_HOST);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        // lun id, 删除的时候传入0xFFFF
        req.addShortToMsgBody((short) -1, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[delLunMapping] Delete LUN failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete lun from host failed");
        }
    }

    @Override
    public int addHostToHostGroup(String[] dsaIps, String hostName, String hostGroupName) {

        checkIpAndName(dsaIps, 31, hostName);
        CommonUtils.checkNameValid(31, hostGroupName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.ADD_HOST_TO_HOST_GROUP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        // In host-group commands the group name takes the first 32-byte name slot, and the member
        // follows in its own slot after the port range.
        req.addStringToMsgBody(hostGroupName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        // The host name is written in a 32-byte field, which matches the 31-character check above.
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[addHostToHostGroup] add host to host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "add host to host group failed");
        }
        // Any non-zero header throws above, so the value returned here is always 0.
        return ret;
    }

    @Override
    public void delHostFromHostGroup(String[] dsaIps, String hostName, String hostGroupName) {

        checkIpAndName(dsaIps, 31, hostName);
        CommonUtils.checkNameValid(31, hostGroupName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.DELETE_HOST_FROM_HOST_GROUP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(hostGroupName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // Port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        // lun Range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[delHostFromHostGroup] Delete host from host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete host from host group failed");
        }
    }

    @Override
    public int addVolumeToHostGroup(String[] dsaIps, String volName, String hostGroupName) {

        CommonUtils.checkIP(dsaIps);
        // 校验volName长度
        CommonUtils.checkNameValid(95, volName);
        // 校验hostgroup名称是否合法
        CommonUtils.checkNameValid(31, hostGroupName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.ADD_LUN_TO_HOST_GROUP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);// master的节点ip
        req.addStringToMsgBody(hostGroupName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        // lun id，填0
        req.addShortToMsgBody((short) 0, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[addVolumeToHostGroup] add volume to host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "add volume to host group failed");
        }
        // Any non-zero header throws above, so the value returned here is always 0.
        return ret;
    }

    @Override
    public void delVolumeFromHostGroup(String[] dsaIps, String volName, String hostGroupName) {

        CommonUtils.checkIP(dsaIps);
        // 校验volName长度
        CommonUtils.checkNameValid(95, volName);
        // 校验hostgroup名称是否合法
        CommonUtils.checkNameValid(31, hostGroupName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.DELETE_LUN_FROM_HOST_GROUP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);// master的节点ip
        req.addStringToMsgBody(hostGroupName, 32, ByteOrder.BIG_ENDIAN);
        req.addShortToMsgBody((short) 1, ByteOrder.BIG_ENDIAN);
        // port range不使用，用'\0'填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(volName, 96, ByteOrder.BIG_ENDIAN);
        // lun id，填0
        req.addShortToMsgBody((short) 0, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[delVolumeFromHostGroup] Delete lun from host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete lun from host group failed");
        }
    }

    @Override
    public List<Map<String, Object>> queryHostLunInfo(String[] dsaIps, String hostName) {

        checkIpAndName(dsaIps, 31, hostName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.QUERY_HOST_ALL_LUN);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        // host name
        req.addStringToMsgBody(hostName, 32, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[delVolumeFromHostGroup] Delete lun from host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete lun from host group failed");
        }

        List<Map<String, Object>> lunList = new ArrayList<Map<String, Object>>();

        // start
        resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // lun数量
        int num = resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        // Each record is 96 + 2 + 64 = 162 bytes. A count of 0 returns an empty list, and the loop
        // reads as many records as the count says.
        for (int i = 0; i < num; i++) {
            Map<String, Object> map = new HashMap<String, Object>();

            // 卷名
            String lunName = resp.getStringFromMsgBody(96, ByteOrder.LITTLE_ENDIAN);
            map.put("lunName", lunName);
            // The lun id is stored as a boxed Short read from a 2-byte field.
            map.put("lunId", resp.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN));
            resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
            lunList.add(map);
        }

        return lunList;
    }

    @Override
    public List<Map<String, Object>> queryLunFromHostGroup(String[] dsaIps, String hostGroupName) {
        CommonUtils.checkIP(dsaIps);
        // 校验hostgroup名称是否合法
        CommonUtils.checkNameValid(31, hostGroupName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.QUERY_LUN_FROM_HOST_GROUP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);// master的节点ip
        req.addStringToMsgBody(hostGroupName, 32, ByteOrder.BIG_ENDIAN);
        // lun range不使用，用'\0'来填充
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryLunFromHostGroup] query lun from host group failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "query lun from host group failed");
        }

        List<Map<String, Object>> lunList = new ArrayList<Map<String, Object>>();

        // start
        resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // lun数量, then the 64-byte field, as in the reply to 915
        int num = resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < num; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // 卷名
            String lunName = resp.getStringFromMsgBody(96, ByteOrder.LITTLE_ENDIAN);
            map.put("lunName", lunName);
            map.put("lunId", resp.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN));
            resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
            lunList.add(map);
        }

        return lunList;

    }

    @Override
    public List<Object> queryIscsiPortalInfo(String[] dsaIps, String portName) {

        CommonUtils.checkIP(dsaIps);
        // 校验Port名称是否合法
        CommonUtils.checkNameValid(127, portName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.QUERY_ISCSI_IQN_AND_PORTAL_INFO);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);// master的节点ip
        req.addStringToMsgBody(portName, 256, ByteOrder.BIG_ENDIAN);
        // range
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[queryIscsiPortalInfo] get iscsi portal info failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "get iscsi portal info failed");
        }

        List<Object> portal = new ArrayList<Object>();

        resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // portal数量
        int num = resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        resp.getStringFromMsgBody(32, ByteOrder.LITTLE_ENDIAN);

        // Each portal record is 256 + 64 + 4 + 8 = 332 bytes. The 8 trailing bytes are read and
        // dropped to reach the next record.
        for (int i = 0; i < num; i++) {
            // target iqn
            String targetIqn = resp.getStringFromMsgBody(256, ByteOrder.LITTLE_ENDIAN);
            String ip = resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
            // The port is a 4-byte integer, read little-endian like the rest of the reply.
            int port = resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            resp.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
            // Each entry has the form "ip:port,targetIqn" and is built from the three fields just
            // read.
            String portalInfo = ip + ":" + String.valueOf(port) + "," + targetIqn;
            portal.add(portalInfo);
        }
        return portal;
    }

    @Override
    public void stopEdsProcessPowerOff(Map<String, String> edsIpAndPort) {

        int ret = 0;
        Map.Entry<String, String> entry = null;
        // Entries are tried one at a time in the map's own iteration order. The first agent that
        // answers with header 0 ends the method, and a non-zero header or an exception moves on to
        // the next entry.
        for (Iterator<Map.Entry<String, String>> it = edsIpAndPort.entrySet().iterator(); it.hasNext(); ) {
            entry = it.next();
            String fsaIp = entry.getKey().toString();
            String edsPort = entry.getValue().toString();
            try {

                RequestMessage sendMsg = new RequestMessage();
                // 设置消息类型
                sendMsg.setCommandType(CommandCode.SYSTEM_EDS_POWEROFF_CMD);
                // The port value goes into a 640-byte field, and no length check is made on it
                // before writing.
                sendMsg.addStringToMsgBody(edsPort, 640, ByteOrder.BIG_ENDIAN);
                //发送消息给agent
                ResponseMessage recMsg = dispatcher.sendMessageToAgent(new String[] {fsaIp}, sendMsg);
                ret = recMsg.getHeader();
                // A failure is logged with this entry's ip and port, and the loop goes on to the
                // next entry instead of throwing.
                if (0 != ret) {
                    LOGGER.error("[stopEdsProcessPowerOff] send  eds poweroff failed, error code:" + ret + " fsaIp="
                            + fsaIp + " edsPort=" + edsPort);
                    continue;
                }
                LOGGER.error("[stopEdsProcessPowerOff] send eds poweroff success.fsaIp=" + fsaIp + " edsPort="
                        + edsPort);
                return;
            } catch (Exception e) {
                LOGGER.error("[stopEdsProcessPowerOff] send eds poweroff failed:" + fsaIp + " lsid:" + edsPort);
            }

        }
        LOGGER.error("[stopEdsProcessPowerOff] send eds poweroff failed, error code:" + edsIpAndPort.keySet());
        // This is reached only when no entry succeeded. The code is the last non-zero header seen,
        // and it stays 0 when the map is empty or when only exceptions occurred.
        throw new NorvaVelExcep(ret, "Eds power off failed");
    }

    @Override
    public int addIscsiUser(String[] dsaIps, String chapName, String chapSecret, String type) {
        checkIpAndName(dsaIps, 63, chapName);
        // The secret is checked like a name, but never logged.
        CommonUtils.checkSensitiveNameValid(63, chapSecret);
        CommonUtils.checkNameValid(15, type);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.ADD_ISCSI_USER_CMD);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(chapName, 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(chapSecret, 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(type, 16, ByteOrder.BIG_ENDIAN);
        long current = ServiceUtils.getNanoTime();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("timestamp:" + current);
        }
        req.addLongToMsgBody(current, ByteOrder.LITTLE_ENDIAN);// timestamp
        // 保留字段
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[addIscsiUser] add iscsi user failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "add iscsi user failed");
        }
        return ret;
    }

    @Override
    public int delIscsiUser(String[] dsaIps, String chapName, String type) {
        checkIpAndName(dsaIps, 63, chapName);
        CommonUtils.checkNameValid(15, type);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.DEL_ISCSI_USER_CMD);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(chapName, 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(type, 16, ByteOrder.BIG_ENDIAN);
        // 保留字段
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[delIscsiUser] delete iscsi user failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "delete iscsi user failed");
        }
        return ret;
    }

    @Override
    public int addChapUserToPort(String[] dsaIps, String chapName, String iscsiType, String portName) {
        return sendPortChapUser(CommandCode.ISCSI_ADD_USER_TO_PORT_CMD, dsaIps, chapName, iscsiType, portName);
    }

    @Override
    public int deleteChapUserFromPort(String[] dsaIps, String chapName, String iscsiType, String portName) {
        return sendPortChapUser(CommandCode.ISCSI_DELETE_CHAP_FROM_PORT_CMD, dsaIps, chapName, iscsiType,
                portName);
    }

    /**
     * Adding and deleting a port's chap user share one layout; only the command differs.
     */
    private int sendPortChapUser(int commandType, String[] dsaIps, String chapName, String iscsiType,
            String portName) {
        checkIpAndName(dsaIps, 63, chapName);
        CommonUtils.checkNameValid(15, iscsiType);
        CommonUtils.checkNameValid(127, portName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(commandType);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(portName, 128, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(chapName, 64, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(iscsiType, 16, ByteOrder.BIG_ENDIAN);
        // 保留字段
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[portChapUser] command " + commandType + " failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "change chap user of port failed");
        }
        return ret;
    }

    @Override
    public int modifyPortChapStatus(String[] dsaIps, String portName, String chapStatus) {
        checkIpAndName(dsaIps, 127, portName);
        CommonUtils.checkNameValid(15, chapStatus);

        RequestMessage req = new RequestMessage();
        req.setCommandType(CommandCode.DA_TYPE_ISCSI_MODIFY_PORT_CHAP);
        req.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN); // master的节点ip
        req.addStringToMsgBody(portName, 128, ByteOrder.BIG_ENDIAN);
        req.addStringToMsgBody(chapStatus, 16, ByteOrder.BIG_ENDIAN);
        // 保留字段
        req.addStringToMsgBody("\0", 64, ByteOrder.BIG_ENDIAN);

        ResponseMessage resp = dispatcher.sendMessageToAgent(dsaIps, req);
        //检查返回值
        int ret = resp.getHeader();
        if (0 != ret) {
            LOGGER.error("[modifyPortChapStatus] modify port chap status failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "modify port chap status failed");
        }
        return ret;
    }

    /**
     * 校验ip地址与对象名称
     *
     * @param dsaIps    待校验的ip地址
     * @param maxLength 名称的最大长度
     * @param name      待校验的名称
     */
    private void checkIpAndName(String[] dsaIps, int maxLength, String name) {
        CommonUtils.checkIP(dsaIps);
        // 校验 名称是否合法
        CommonUtils.checkNameValid(maxLength, name);
    }

}
