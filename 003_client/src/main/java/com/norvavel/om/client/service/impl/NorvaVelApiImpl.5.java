package com.norvavel.om.client.service.impl;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.QueryNorvaVelBitmapVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapOfVolumeBatchResponse;
import com.norvavel.om.client.common.ComparatorBitmap;
import com.norvavel.om.client.common.ComparatorSnapshot;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class NorvaVelApiImpl implements NorvaVelApi
{
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);

    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();
    private String norvavelFloatIp = "";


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
            throw new NorvaVelExcep(51010017, "Bitmap volume numbe is 0");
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
        setQueryBatchRequest(request, 1398, filters, poolId, pageNum, pageSize);
        // A null filter map counts as no filters. Only a query without filters may fall back to
        // local paging, because that path ignores filters.
        int filterNum = (filters == null) ? 0 : filters.size();
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret)
        {
            // Without filters, these errors fall back to querying all volumes and paging locally
            if ((50500001 == ret 
                || 50150002 == ret
                || 51010016 == ret)
                && 0 == filterNum)
            {
                QueryNorvaVelBitmapVolumeBatchResponse queryBitmapRsp = 
                    queryNorvaVelBitmapVolumeBatchMyself(dsaIps, poolId, pageNum, pageSize);

                return queryBitmapRsp;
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
            throw new NorvaVelExcep(51010017, "BitmapVolume numbe is 0");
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
            throw new NorvaVelExcep(51010014, "Snapshot amount is 0");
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
        setQueryBatchRequest(request, 1399, filters, volName, pageNum, pageSize);
        int filterNum = (filters == null) ? 0 : filters.size();
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            // Without filters, these errors fall back to querying all snapshots and paging locally
            if ((50500001 == ret 
                || 50150002 == ret 
                || 51010016 == ret)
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
            throw new NorvaVelExcep(51010014, "BitmapVolume numbe is 0");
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
            throw new NorvaVelExcep(51010010);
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
                    throw new NorvaVelExcep(51010010);
                }
            }
        }
        
        return request;
    }

    @Override
    public void createQos(String[] dsaIps, String qosName, Map<String, Object> qosSpecInfo)
    {
        LOGGER.info("[createQos] Start to create qos");
        RequestMessage request = generateCrtSetQoS(1648, dsaIps, qosName, qosSpecInfo);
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
        request.setCommandType(1649);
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
        RequestMessage request = generateCrtSetQoS(1650, dsaIps, qosName, qosSpecInfo);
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
        request.setCommandType(1652);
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
        request.setCommandType(1653);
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
        request.setCommandType(1654);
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
        request.setCommandType(1655);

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
}
