package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelSnapshotBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelVolumeBatchResponse;
import com.norvavel.om.client.bean.SnapshotInfo;
import com.norvavel.om.client.common.ComparatorSnapshot;
import com.norvavel.om.client.common.ComparatorVol;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * 分布式存储Manager基本方法实现
 */
public class NorvaVelApiImpl implements NorvaVelApi
{
    /**
     * logger
     */
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);
    
    /**
     * dispatcher
     */
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        
    /**
     * norvavelFloatIp
     */
    private String norvavelFloatIp = "";
    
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
        request.setCommandType(139);
        // VBS的IP地址
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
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
        request.setCommandType(140);
        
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
            throw new NorvaVelExcep(51010007,
                "only support one agent node attach volume");
        }
        //检查名字是否合法
        CommonUtils.checkNameValid(95, volumeNameList.split(","));
        // 拼装消息头消息
        RequestMessage request = new RequestMessage();
        // 设置消息体命令字[注意小端]
        request.setCommandType(3923);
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
            throw new NorvaVelExcep(51010010);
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
            request.setCommandType(1404);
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
            request.setCommandType(1404);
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
                    throw new NorvaVelExcep(51010010,
                            "filter key is invalid");
                }
                request.addStringToMsgBody(key,
                        48, ByteOrder.BIG_ENDIAN);
                String value = entry.getValue();
                if (value == null || value.length() == 0) {
                    throw new NorvaVelExcep(51010010,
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
        throw new NorvaVelExcep(51010013,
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
        setQueryBatchRequest(request, 1392,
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
            if ((50500001 == ret 
                    || 50150002 == ret
                    || 51010016 == ret)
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
            throw new NorvaVelExcep(51010013,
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
        throw new NorvaVelExcep(51010014,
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
        setQueryBatchRequest(request, 1395, 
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
            if ((50500001 ==  ret
                    ||  50150002 == ret
                    || 51010016 == ret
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
            throw new NorvaVelExcep(51010014,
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
}
