package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelQueryBatchBase;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfoReserve;
import com.norvavel.om.client.bean.QueryNorvaVelVolumeBatchResponse;
import com.norvavel.om.client.common.NorvaVelSSLContext;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NorvaVelApiImpl implements NorvaVelApi {

    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);

    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();

    private String norvavelFloatIp = "";

    public NorvaVelApiImpl(String norvavelFloatIp) {
        if (null == norvavelFloatIp) {
            LOGGER.error("Input norvavel float ip is null");
            throw new NorvaVelExcep(50000001);
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[NorvaVelApiImpl] norvavel api float ip is:" + norvavelFloatIp);
        }
        this.norvavelFloatIp = norvavelFloatIp;
        if (!NorvaVelSSLContext.getInstance().init()) {
            LOGGER.error("Init norvavel ssl context failed");
            throw new NorvaVelExcep(50000001);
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

    public NorvaVelApiImpl(String norvavelFloatIp, String configFile) {
        if (null == norvavelFloatIp) {
            LOGGER.error("Input norvavel float ip is null");
            throw new NorvaVelExcep(50000001);
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("[NorvaVelApiImpl] norvavel api float ip is:" + norvavelFloatIp);
        }

        this.norvavelFloatIp = norvavelFloatIp;
        if (null != configFile && !configFile.isEmpty()) {
            if (!NorvaVelSSLContext.getInstance().init(configFile)) {
                LOGGER.error("Init norvavel ssl context by input cfg file failed");
                throw new NorvaVelExcep(50000001);
            }
        } else {
            if (!NorvaVelSSLContext.getInstance().init()) {
                LOGGER.error("Init norvavel ssl context by default cfg file failed");
                throw new NorvaVelExcep(50000001);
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
        request.setCommandType(0xb1);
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
        request.setCommandType(0x51);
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
        request.setCommandType(0x53);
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
        request.setCommandType(0x55);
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
            throw new NorvaVelExcep(51010013, "Volume number is 0");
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
            throw new NorvaVelExcep(51010003,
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
        request.setCommandType(0x57);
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
            throw new NorvaVelExcep(51010013, "Volume numbe is 0");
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
            throw new NorvaVelExcep(50155007,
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
        request.setCommandType(0xf77);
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
        request.setCommandType(0x5d);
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
        request.setCommandType(0x5f);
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

}
