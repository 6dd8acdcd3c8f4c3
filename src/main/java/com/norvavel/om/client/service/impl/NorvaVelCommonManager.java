/*
 * Builds agent requests for storage pool, cluster version, identifier and volume WWN queries,
 * sends each through the caller's MessageDispatcher, and turns the response bodies into maps,
 * strings or ids. Public methods validate their input through CommonUtils and then either build
 * the request themselves or hand off to a private builder. Response fields are read in order with
 * no offsets, so every field must be consumed, including unused ones, to reach the next. A
 * single-pool query that fails with DSW_VBS_INTERNAL_UNKOWN_ERROR is routed through
 * handleQueryPoolException, which checks the cluster and agent versions before retrying for pool
 * 0. changeSslSwitch also rewrites the SSL config file, the NorvaVelSSLContext singleton and the
 * dispatcher's port.
 */
package com.norvavel.om.client.service.impl;

import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.common.CommandCode;
import com.norvavel.om.client.common.Constants;
import com.norvavel.om.client.common.NorvaVelSSLContext;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.util.CommonUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stateless helper for the agent message protocol. Request fields are written big-endian and
 * response fields are read little-endian. A non-zero response header is an error code and is
 * thrown as NorvaVelExcep.
 */
public class NorvaVelCommonManager //NOSONAR
{
    private static final Logger LOGGER = Logger.getLogger(NorvaVelCommonManager.class);

    /**
     * 查询agent版本
     */
    private String queryAgentVersion(String[] dsaIps, MessageDispatcher dispatcher)
    {
        // The request carries only the command type and has no body; the version it returns is
        // used by handleQueryPoolException to decide whether the single-pool retry is attempted.
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.AGENT_QUERY_VERSION);
        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("Query Agent version fail, error code:" + ret);
            throw new NorvaVelExcep(ret);
        }

        // The whole body length is read as one string; String.trim removes every leading and
        // trailing char at or below U+0020, which includes NUL as well as spaces, so the
        // equalsIgnoreCase check in handleQueryPoolException sees only the text.
        return response.getStringFromMsgBody(response.getLength(), ByteOrder.LITTLE_ENDIAN).trim();
    }

    @SuppressWarnings({"PMD.AvoidDeeplyNestedIfStmts", "PMD.ExcessiveMethodLength"})  
    private Map<Integer, NorvaVelPoolInfo> queryStoragePoolInfo(String[] dsaIps, String poolType, //NOSONAR
        String norvavelFloatIp, MessageDispatcher dispatcher) // NOSONAR
    {
        // Request body: front-end IP, then the pool type padded to 32 bytes, then 16 reserved
        // bytes filled from "\0".
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_POOL_TYPE_CMD);
        // connected front-end ip
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // The 32-byte width matches the length passed to checkNameValid in queryPoolType.
        request.addStringToMsgBody(poolType, 32, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            // Unlike the pool-id path, every non-zero header here is reported as
            // DSW_VBS_INTERNAL_UNKOWN_ERROR, and the agent's own code is not passed on.
            throw new NorvaVelExcep(NorvaVelError.DSW_VBS_INTERNAL_UNKOWN_ERROR, "query pool type fail");
        }

        // 消息中还有pool的type,ID,可以忽略; 去掉保留字段后的消息为pool的数量
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The 4-byte int and this 8-byte block are read only to move past them to the 2-byte pool
        // count; dropping either read would shift every later field.
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The count arrives as a 16-bit short and is widened through
        // CommonUtils.unsignedShortToInt before it bounds the loop.
        int poolNum = CommonUtils.unsignedShortToInt(uShort);
        if (0 == poolNum)
        {
            // Zero pools is raised as NO_POOL_EXIST rather than returned as an empty map.
            throw new NorvaVelExcep(NorvaVelError.NO_POOL_EXIST, "Storage pool is null");
        }

        // 构造返回值
        Map<Integer, NorvaVelPoolInfo> poolMap = new HashMap<Integer, NorvaVelPoolInfo>();
        // Each record takes 4+8+8+8+16 = 44 bytes, so a count of 3 consumes 132 bytes after the
        // count field.
        for (int i = 0; i < poolNum; i++)
        {
            // 返回消息体是按顺序依次加入的如下消息:
            int vbsPoolId = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long totalCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long allocatedCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long usedCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);

            // 服务代码端不显示的字段，不用获取
            response.getStringFromMsgBody(16, ByteOrder.LITTLE_ENDIAN);
            NorvaVelPoolInfo poolInfo = new NorvaVelPoolInfo();
            poolInfo.setPoolId(vbsPoolId);
            poolInfo.setTotalCapacity(totalCapacity);
            poolInfo.setAllocCapacity(allocatedCapacity);
            poolInfo.setUsedCapacity(usedCapacity);
            // Keyed by pool id, so a repeated id later in the body overwrites the earlier record
            // and the map can hold fewer entries than poolNum.
            poolMap.put(poolInfo.getPoolId(), poolInfo);
        }

        // The guard skips building the string of the whole map, which calls toString on every
        // NorvaVelPoolInfo, when INFO logging is off.
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[queryPoolTypeInfo] QueryPoolTypeInfo[" + poolType + "] result:" + poolMap);
        }
        return poolMap;
    }

    /**
     * 查询指定存储池类型的信息
     */
    public Map<Integer, NorvaVelPoolInfo> queryPoolType(String[] dsaIps, String poolType, String norvavelFloatIp,
        MessageDispatcher dispatcher)
    {
        // Both checks run before any request is built, so invalid input fails without contacting
        // the agent.
        CommonUtils.checkIP(dsaIps);
        CommonUtils.checkNameValid(32, poolType);
        return queryStoragePoolInfo(dsaIps, poolType, norvavelFloatIp, dispatcher);
    }

    /**
     * Sends the same command as getNorvaVelClusterVersion; its only caller discards the result and
     * cares only whether it throws AGENT_ERR_CMD_NOT_SUPPORT.
     */
    private String getInternalNorvaVelClusterVersion(String[] dsaIps, String norvavelFloatIp,
        MessageDispatcher dispatcher) // NOSONAR
    {
        LOGGER.info("[get NorvaVel　cluster version] Start to get NorvaVel Cluster version");
        CommonUtils.checkIP(dsaIps);

        // 构造大小端发送消息: ip
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.GET_NORVAVEL_CLUSTER_VERSION);

        // connected front-end ip
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[get NorvaVelClusterVersion] get NorvaVelClusterVersion fail:" + ret);
            throw new NorvaVelExcep(ret, "Get NorvaVel Cluster Version fail");
        }
        // 去掉保留字段
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // This path reads the version as an int. The public getNorvaVelClusterVersion reads a
        // 64-byte string instead.
        Integer clusterVersion = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The int is turned into its decimal text, e.g. 5 becomes "5".
        return clusterVersion.toString();
    }

    /**
     * Returns a response only when the cluster-version probe throws AGENT_ERR_CMD_NOT_SUPPORT and
     * the agent version differs, ignoring case, from the literal below; then it resends a
     * single-pool query for pool 0. If the probe succeeds, fails with any other error, or the
     * version matches, it throws NorvaVelExcep with the caller's original ret.
     */
    private ResponseMessage handleQueryPoolException(String[] dsaIps, int ret, String norvavelFloatIp,
        MessageDispatcher dispatcher)
    {
        try
        {
            getInternalNorvaVelClusterVersion(dsaIps, norvavelFloatIp, dispatcher);
        }
        catch (NorvaVelExcep e)
        {
            if (e.getError() == NorvaVelError.AGENT_ERR_CMD_NOT_SUPPORT)
            {
                // If this version query itself fails, its own NorvaVelExcep escapes instead of the
                // original ret.
                String agentVersion = queryAgentVersion(dsaIps, dispatcher);
                if (!"V100R003C30SPC100".equalsIgnoreCase(agentVersion))
                {
                    // 查询单个存储池的pool信息 (pool id 为 0)
                    RequestMessage singlePoolReq = new RequestMessage();
                    singlePoolReq.setCommandType(CommandCode.QUERY_SINGLE_POOL_CMD);

                    // connected front-end ip
                    singlePoolReq.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
                    // Pool id 0 is sent whatever id the caller asked for; queryPoolInfo still
                    // looks up its own id in the result and raises NO_POOL_EXIST if that id is
                    // absent.
                    singlePoolReq.addIntToMsgBody(0, ByteOrder.BIG_ENDIAN);
                    singlePoolReq.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);
                    LOGGER.info("Start to query pool for single pool, poolId:" + 0);
                    ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, singlePoolReq);
                    if (0 != response.getHeader())
                    {
                        LOGGER.error("Query single pool information failed, error code:" + response.getHeader());
                        // The agent's new code is thrown, with the earlier cluster-version
                        // exception kept as the cause.
                        throw new NorvaVelExcep(response.getHeader(), e, "not support query internal cluster version");
                    }
                    
                    // Only the header is checked here; the caller parses the body with the same
                    // record layout as a direct single-pool reply.
                    return response;
                }
            }
        }

        LOGGER.error("Query storage pool information failed, error code:" + ret);
        // 无法处理的异常，向上抛
        throw new NorvaVelExcep(ret);
    }

    /**
     * Shared by queryPoolInfo, which sends a real id, and queryAllPoolInfo, which sends -1.
     * Request body: front-end IP, 4-byte pool id, 16 reserved bytes.
     */
    @SuppressWarnings("PMD.ExcessiveMethodLength")
    private Map<Integer, NorvaVelPoolInfo> queryStoragePoolInfo(String[] dsaIps, int poolId, String norvavelFloatIp,
        MessageDispatcher dispatcher) // NOSONAR
    {
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.QUERY_SINGLE_POOL_CMD);

        // connected front-end ip
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);
        request.addIntToMsgBody(poolId, ByteOrder.BIG_ENDIAN);
        request.addStringToMsgBody("\0", 16, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            // Only this one code gets the fallback; every other non-zero header is thrown at once
            // with the agent's code.
            if (NorvaVelError.DSW_VBS_INTERNAL_UNKOWN_ERROR == ret)
            {
                // The fallback's response replaces the original and is parsed below; if the
                // fallback throws, parsing never starts.
                response = handleQueryPoolException(dsaIps, ret, norvavelFloatIp, dispatcher);
            }
            else
            {
                LOGGER.error("Query storage pool information failed, error code:" + ret);
                throw new NorvaVelExcep(ret);
            }
        }

        // 消息中还有pool的type,ID,可以忽略; 去掉保留字段后的消息为pool的数量
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getStringFromMsgBody(8, ByteOrder.LITTLE_ENDIAN);
        short uShort = response.getShortFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        int poolNum = CommonUtils.unsignedShortToInt(uShort);
        if (0 == poolNum)
        {
            throw new NorvaVelExcep(NorvaVelError.NO_POOL_EXIST, "Storage pool is null");
        }

        // 构造返回值
        Map<Integer, NorvaVelPoolInfo> poolMap = new HashMap<Integer, NorvaVelPoolInfo>();
        // Each record here is also 44 bytes, 4+8+8+8+1+15, but the trailing 16 bytes are split
        // into a 1-byte pool model and 15 skipped bytes.
        for (int i = 0; i < poolNum; i++)
        {
            // 返回消息体是按顺序依次加入的如下消息:
            int vbsPoolId = response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long totalCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long allocatedCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            long usedCapacity = response.getLongFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            // byteValue is signed and widening keeps the sign, so a model byte of 0xFF is stored
            // as -1, not 255.
            int poolModel = response.getByteFromMsgBody(ByteOrder.LITTLE_ENDIAN).byteValue();

            // 服务代码端不显示的字段，不用获取
            response.getStringFromMsgBody(15, ByteOrder.LITTLE_ENDIAN);
            NorvaVelPoolInfo poolInfo = new NorvaVelPoolInfo();
            poolInfo.setPoolId(vbsPoolId);
            poolInfo.setTotalCapacity(totalCapacity);
            poolInfo.setAllocCapacity(allocatedCapacity);
            poolInfo.setUsedCapacity(usedCapacity);
            poolInfo.setPoolModel(poolModel);
            poolMap.put(poolInfo.getPoolId(), poolInfo);
        }

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("[queryPoolInfo] QueryPoolInfo result:" + poolMap);
        }
        return poolMap;
    }

    /**
     * 查询指定存储池ID的信息
     */
    public NorvaVelPoolInfo queryPoolInfo(String[] dsaIps, int poolId, String norvavelFloatIp, MessageDispatcher dispatcher)
    {
        LOGGER.info("[queryPoolInfo] Query single pool start");
        CommonUtils.checkIP(dsaIps);
        // Pool id is checked against the range 0 to Constants.MAX_POOL_ID before any request is
        // sent.
        CommonUtils.checkParameterRange(poolId, 0, Constants.MAX_POOL_ID);

        Map<Integer, NorvaVelPoolInfo> poolMap = queryStoragePoolInfo(dsaIps, poolId, norvavelFloatIp, dispatcher);
        // The body may list pools other than the requested one, for example after the pool-0
        // fallback, so the entry is looked up by id rather than taken as the only value.
        NorvaVelPoolInfo poolInfo = poolMap.get(poolId);
        if (null == poolInfo)
        {
            LOGGER.error("No storage pool found for poolId:" + poolId);
            throw new NorvaVelExcep(NorvaVelError.NO_POOL_EXIST, "Storage pool is null");
        }

        return poolInfo;
    }

    /**
     * 查询所有存储池的信息
     */
    public Map<Integer, NorvaVelPoolInfo> queryAllPoolInfo(String[] dsaIps, String norvavelFloatIp,
        MessageDispatcher dispatcher)
    {
        LOGGER.info("[queryAllPoolInfo] Query all pool start");

        CommonUtils.checkIP(dsaIps);
        // -1 is the pool id sent to ask for all pools; it skips the range check that queryPoolInfo
        // applies.
        return queryStoragePoolInfo(dsaIps, -1, norvavelFloatIp, dispatcher);
    }

    /**
     * 获得存储系统的Cluster Version
     */
    public String getNorvaVelClusterVersion(String[] dsaIps, String norvavelFloatIp, MessageDispatcher dispatcher)
    {
        LOGGER.info("[get NorvaVel　cluster version] Start to get NorvaVel Cluster version");

        CommonUtils.checkIP(dsaIps);

        // 构造大小端发送消息: ip
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.GET_NORVAVEL_CLUSTER_VERSION);

        // connected front-end ip
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);

        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[get NorvaVelClusterVersion] get NorvaVelClusterVersion fail:" + ret);
            throw new NorvaVelExcep(ret, "Get NorvaVel Cluster Version fail");
        }
        // 去掉保留字段
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // After 4 reserved bytes, a 64-byte field is returned as read, with no trim, unlike
        // queryAgentVersion.
        String clusterVersion = response.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
        return clusterVersion;
    }

    /**
     * 获得存储系统的Identifier
     */
    public String getNorvaVelIdentifier(String[] dsaIps, String norvavelFloatIp, MessageDispatcher dispatcher)
    {
        LOGGER.info("[get NorvaVelIdentifier] Start to get NorvaVel Identifier");

        CommonUtils.checkIP(dsaIps);

        // 构造大小端发送消息: ip
        RequestMessage request = new RequestMessage();
        request.setCommandType(CommandCode.GET_NORVAVEL_IDENTIFIER);

        // connected front-end ip
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            LOGGER.error("[get NorvaVelIdentifier] get NorvaVelIdentifier:" + ret);
            throw new NorvaVelExcep(ret, "Get Identifier fail");
        }

        // 去掉保留字段
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // After 4 reserved bytes, a 32-byte field is returned as read, with no trim.
        String systemwwn = response.getStringFromMsgBody(32, ByteOrder.LITTLE_ENDIAN);
        return systemwwn;
    }

    /**
     * 修改ssl 开关
     */
    public void changeSslSwitch(boolean openFlag, MessageDispatcher dispatcher)
    {
        // Both streams are declared outside the try so the finally block can close whichever were
        // opened; closeStream receives null for any stream not yet created.
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            // 更改配置文件
            String configFile = NorvaVelSSLContext.getInstance().getConfigFilePath();
            // The whole file is loaded into memory before it is reopened for writing, so keys
            // other than ssl.useSSL survive the rewrite even though FileOutputStream truncates the
            // file.
            inputStream = new FileInputStream(configFile);
            Properties sslProp = new Properties();
            sslProp.load(inputStream);
            // String.valueOf on a boolean already yields "true" or "false" in lower case; the
            // Locale.US call leaves it unchanged.
            sslProp.put("ssl.useSSL",
                String.valueOf(openFlag).toLowerCase(Locale.US));

            outputStream = new FileOutputStream(configFile);
            // Properties is a Hashtable, so store writes the keys in hash order with a timestamp
            // line, and the rewritten file can differ in layout from the original.
            sslProp.store(outputStream, "Update ssl switch");
            outputStream.flush();

            // 更改静态context
            NorvaVelSSLContext.getInstance().setUseSSL(openFlag);

            // 更改发包通道端口
            if (openFlag)
            {
                // The port is switched only after the file and the shared context are updated; if
                // the file read or write throws, neither the context nor the port changes.
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentSSLPort());
            }
            else
            {
                dispatcher.setPort(NorvaVelSSLContext.getInstance().getAgentNormalPort());
            }
        }
        catch (IOException e)
        {
            LOGGER.error("Change norvavel ssl switch io error");
            // IOException is caught first so file errors get their own message; any other
            // exception, including runtime errors from the context or dispatcher, reaches the
            // general catch and is logged with its stack trace.
            throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR, e, "Change norvavel ssl switch io error");
        }
        catch (Exception e)
        {
            LOGGER.error("Change norvavel ssl switch failed", e);
            throw new NorvaVelExcep(NorvaVelError.NORVAVEL_ERROR, e, "Change norvavel ssl switch failed");
        }
        finally
        {
            CommonUtils.closeStream(inputStream);
            CommonUtils.closeStream(outputStream);
        }
    }

    /**
     * 通过卷名获取卷的wwn
     */
    public String queryVolumeWWNByName(String norvavelFloatIp, String[] dsaIps, String volName,
        MessageDispatcher dispatcher)
    {
        // 构造加密卷请求消息
        RequestMessage request = new RequestMessage();
        // Request body: front-end IP, volume name padded to VOLUME_NAME_LENTH, then 8 reserved
        // bytes.
        request.setCommandType(CommandCode.QUERY_VOLUME_WWN_BY_VOLNAME);
        request.addIpToMsgBody(norvavelFloatIp, ByteOrder.BIG_ENDIAN);

        // 拼消息体 vol_name
        request.addStringToMsgBody(volName, Constants.VOLUME_NAME_LENTH, ByteOrder.BIG_ENDIAN);
        // vol_configuration保留字段
        request.addStringToMsgBody("\0", 8, ByteOrder.BIG_ENDIAN);

        ResponseMessage response = dispatcher.sendMessageToAgent(dsaIps, request);
        int ret = response.getHeader();
        if (0 != ret)
        {
            // 查询异常码
            LOGGER.error("[createEncryptedVolume] Create encrypted volume failed, error code:" + ret);
            throw new NorvaVelExcep(ret, "create encrypted volume failed");
        }

        // parse return msg
        // sn vbsTaskNo taskNo vbsID spID volID vol_name wwn
        // sn
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        // The five ints after sn, vbsTaskNo through volID, are read only to reach the name field
        // and are discarded.
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
        response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

        // vol_name 去掉保留字段
        response.getStringFromMsgBody(Constants.VOLUME_NAME_LENTH, ByteOrder.LITTLE_ENDIAN);

        // wwn
        String oriWwn = response.getStringFromMsgBody(Constants.WWN_LENGTH, ByteOrder.LITTLE_ENDIAN);
        // The first two characters of the fixed-width field are dropped, so a field reading
        // "ab1234" yields "1234"; a string shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        return oriWwn.substring(2);
    }

    /**
     * 获取创建加密卷返回的WWN
     * @param response 附带反回wwn的response
     * @return 十六进制形式的wwn
     */
    public String getCreateVolumeWWN(ResponseMessage response)
    {
        // Reads exactly 16 bytes from the response's current position, so the caller must already
        // have consumed every field before the WWN; the result is always 32 lowercase hex
        // characters.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < 16; i++)
        {
            byte wwnByte = response.getByteFromMsgBody(ByteOrder.LITTLE_ENDIAN);
            // 每个字节转为两位小写十六进制字符
            int wwnInt = ((int)wwnByte) & 0x000000FF;
            char tmpChar = 0;
            int tmp = (wwnInt / 16) % 16;
            // Digits above 9 map onto 'a' to 'f', e.g. 11 gives 'a' + 11 - 10 = 'b'; digits 0 to 9
            // map onto '0' to '9'.
            tmpChar = (char)((tmp > 9) ? (tmp + 'a' - 10) : (tmp + '0'));
            buf.append(tmpChar);
            tmp = wwnInt % 16;
            tmpChar = (char)((tmp > 9) ? (tmp + 'a' - 10) : (tmp + '0'));
            buf.append(tmpChar);
        }
        return buf.toString();
    }

    /**
     * 获取卷创建返回的卷ID
     */
    public Integer getCreateVolumeId(ResponseMessage response)
    {
        // Returns the next 4-byte int at the read position, so the caller must have consumed every
        // preceding body field first.
        return response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * 解析消息体获得创建资源登记返回的snap id
     */
    public Integer getCreateSnapSnapId(ResponseMessage response)
    {
        // Identical read to getCreateVolumeId; which field comes back depends only on how many
        // reads were already made on this response.
        return response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * 解析消息体获得创建资源登记返回的vol id
     */
    public Integer getCreateSnapVolId(ResponseMessage response)
    {
        // Calling getCreateSnapSnapId and then this method on one response returns two consecutive
        // ints; calling them in the other order swaps the values.
        return response.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);
    }
}
