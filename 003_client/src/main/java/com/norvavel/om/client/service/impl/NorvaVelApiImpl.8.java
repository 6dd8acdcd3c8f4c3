package com.norvavel.om.client.service.impl;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each operation validates its inputs, then builds a fixed-width binary request for one command
 * type and sends it to the agents at dsaIps. A reply whose header is not 0 is logged and thrown as
 * NorvaVelExcep carrying that code. Requests are written big-endian and replies are read
 * little-endian.
 */
public class NorvaVelApiImpl implements NorvaVelApi {
    private static final Logger LOGGER = Logger.getLogger(NorvaVelApiImpl.class);

    private String norvavelFloatIp = "";
    /**
     * The dispatcher is the shared instance from getInstance.
     */
    private MessageDispatcher dispatcher = MessageDispatcher.getInstance();


    @Override
    public int addPortToHost(String[] dsaIps, String hostName, String portName) {
        // The name limit is one byte less than the 32-byte field the host name is written into. A
        // 31-character name therefore fits with room to spare.
        checkIpAndName(dsaIps, 31, hostName);
        // The 127 limit pairs with the 128-byte port field below.
        CommonUtils.checkNameValid(127, portName);

        RequestMessage req = new RequestMessage();
        req.setCommandType(900);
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
        req.setCommandType(901);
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
        req.setCommandType(912);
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
        req.setCommandType(914);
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
        req.setCommandType(931);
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
        req.setCommandType(932);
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
        req.setCommandType(935);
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
        req.setCommandType(936);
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
        req.setCommandType(915);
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
        req.setCommandType(934);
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
        // This reply puts the 64-byte field before the count, which is the opposite order to 915.
        // Each query keeps its own reply layout.
        resp.getStringFromMsgBody(64, ByteOrder.LITTLE_ENDIAN);
        // lun数量
        int num = resp.getIntegerFromMsgBody(ByteOrder.LITTLE_ENDIAN);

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
        req.setCommandType(2101);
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
                sendMsg.setCommandType(1794);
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
