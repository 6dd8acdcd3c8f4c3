package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfo;
import com.norvavel.om.client.bean.QueryNorvaVelRetVolumeInfo;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.NorvaVelApi;
import com.norvavel.om.client.storageservice.ServiceCmd;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ServiceUtils;
import java.nio.ByteOrder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/*
 * NorvaVel API 接口实现
 */
public class NorvaVelApiImpl implements NorvaVelApi {

    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();

    private String norvavelFloatIp = "";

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
            throw new NorvaVelExcep(51010010);
        }

        // Only the keyName entry is matched against the pattern. Any other filter entries are
        // packed exactly as they are given.
        checkPageParam(pageNum, pageSize, filters, "keyName", "^[\\w\\-_.]{1,95}$", 65000);

        RequestMessage request = new RequestMessage();
        request.setCommandType(1660);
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
                throw new NorvaVelExcep(51010010);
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
                    throw new NorvaVelExcep(51010010);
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
                throw new NorvaVelExcep(51010010);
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
            throw new NorvaVelExcep(51010010);
        }

        if (itemNumber <= 0 || itemNumber > maxSize)
        {
            LOGGER.error("Parameter itemNumber is invalid.");
            throw new NorvaVelExcep(51010010);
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
                throw new NorvaVelExcep(51010010);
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
                    throw new NorvaVelExcep(51010010);
                }
            }
            else
            {
                LOGGER.error("Parameter filters is invalid, the qosType filter is wrong.");
                throw new NorvaVelExcep(51010010);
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
        request.setCommandType(1540);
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
        request.setCommandType(1541);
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
        request.setCommandType(1542);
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
        	if(50151043 == ret){ // image does not exist on the storage side: no volume uses it
        		return 0;
        	}
            LOGGER.error("[queryImgUsingVolNum] queryImgUsingVolNum fail, error code:" + ret);
            throw new NorvaVelExcep(ret, "queryImgUsingVolNum query fail");
        }
        // The first int in the body is skipped here as well.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN); // no use
        // The first int in the body is skipped, and the second is the count of volumes using the
        // image.
        Integer volNum = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        return volNum;
    }

    @Override
    public int createHost(String[] dsaIps, String hostName)
     {
         CommonUtils.checkIP(dsaIps);
         CommonUtils.checkNameValid(31,hostName);

         RequestMessage request = new RequestMessage();
         request.setCommandType(896);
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
         request.setCommandType(897);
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
        request.setCommandType(928);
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
        request.setCommandType(929);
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
        request.setCommandType(880);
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
        request.setCommandType(881);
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
}
