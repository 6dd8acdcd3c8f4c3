package com.norvavel.om.client.service.impl;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfoReserve;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelBitmapVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapOfVolumeBatchResponse;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Snapshot, volume and pool operations that send requests to the agents and
 * read their responses.
 */
public class NorvaVelApiImpl implements NorvaVelApi
{
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);

    /**
     * This one dispatcher instance carries every request here and is also handed to
     * NorvaVelCommonManager.
     */
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();

    /**
     * DSware浮动IP地址
     */
    private String norvavelFloatIp = "";

    @Override
    public NorvaVelSnapInfo querySnapshot(String[] dsaIps, String snapName)
    {
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(95, snapName);

        RequestMessage request = new RequestMessage();
        request.setCommandType(97);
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
            throw new NorvaVelExcep(51010014, "Snapshot amount is 0");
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
            throw new NorvaVelExcep(51010003, e, "byte array to java bean error");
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
        request.setCommandType(99);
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
            throw new NorvaVelExcep(51010014, "Snapshot amount is 0");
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
        request.setCommandType(101);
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
        request.setCommandType(1361);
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
        request.setCommandType(1362);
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
        request.setCommandType(103);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, 96, snapNameSrc);

        long timestamp = ServiceUtils.getNanoTime();
        // The timestamp is written little-endian between the snapshot name and the count. The
        // other fields are big-endian.
        request.addLongToMsgBody(timestamp, ByteOrder.LITTLE_ENDIAN);

        // The volume count goes out as a 16-bit value ahead of one shared size, so the names array
        // length must fit in a short. Every volume gets the same volSize.
        ServiceUtils.makeRequest(request, ByteOrder.BIG_ENDIAN, (short) volNames.length, volSize);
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
        request.setCommandType(103);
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
        request.setCommandType(105);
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
            throw new NorvaVelExcep(51010014, "Snapshot amount is 0");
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
        request.setCommandType(107);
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
            throw new NorvaVelExcep(51010013, "Volume amount is 0");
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
        request.setCommandType(113);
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

}
