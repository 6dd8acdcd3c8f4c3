package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelAttachResult;
import com.norvavel.om.client.bean.NorvaVelBackupInfo;
import com.norvavel.om.client.bean.NorvaVelBackupInfoReserve;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfoReserve;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeAttachInfo;
import com.norvavel.om.client.bean.VbsCliPoolInfo;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each operation packs a request, sends it to the agents through the shared dispatcher and decodes
 * a response whose fields are read in order. A failure is always reported by throwing, never by a
 * return code.
 */
public class NorvaVelApiImpl implements NorvaVelApi {
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();
    /**
     * Written as the first field of every request built here and handed to the common manager, so
     * its value goes onto the wire unchanged.
     */
    private String norvavelFloatIp = "";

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
        request.setCommandType(115);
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
        request.setCommandType(117);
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
        request.setCommandType(119);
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
            throw new NorvaVelExcep(51010017, "Bitmap volume numbe is 0");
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
        request.setCommandType(121);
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
        request.setCommandType(171);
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
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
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
            throw new NorvaVelExcep(51010007, "only support one agent node attach volume");
        }

        CommonUtils.checkNameValid(95, volumeName);

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(137);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volumeName);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        //  3 check result and parse
        int ret = response.getHeader();
        // Besides 0, code 50151401 is also accepted and goes on to parse the body like a success.
        if (ret != 0 && ret != 50151401) {
            LOGGER.error("[Attach volume] Attach volume fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }

        // The whole response body is decoded into the bean, with no error code skipped first.
        NorvaVelAttachResult attachResult = new NorvaVelAttachResult();
        try {
            ServiceUtils.byteArrayToBean(attachResult, response.getMsgBody(), ByteOrder.LITTLE_ENDIAN);
        } catch (IllegalAccessException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
        } catch (InvocationTargetException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
        } catch (RuntimeException e) {
            LOGGER.error("[attachVolume] Analyse response message error.");
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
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
            throw new NorvaVelExcep(51010007, "only support max three agent node query all pool info");
        }

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(179);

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
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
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
            throw new NorvaVelExcep(51010007, "only support one agent node detach volume");
        }

        CommonUtils.checkNameValid(95, volumeName);

        //  2 send request
        RequestMessage request = new RequestMessage();
        request.setCommandType(139);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, volumeName);
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        //  3 check result
        int ret = response.getHeader();
        // Code 50151601 is accepted like 0. Nothing is read from the body.
        if (ret != 0 && ret != 50151601) {
            LOGGER.error("[Detach volume] Detach volume fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }
    }

}
