package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentError;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentException;
import com.norvavel.om.client.storageservice.tlv.TlvUtils;
import com.norvavel.om.client.storageservice.tlv.Utils;
import com.norvavel.om.client.util.AES256Util;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ServiceCapacityUnit
{
    private static final Logger LOGGER = Logger.getLogger(ServiceCapacityUnit.class);

    private static final int TIME_OUT = 120;

    public static List<Map<String, Object>> sendMsg2Dest(Map<String, Object> globalVariableMap)
    {
        ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
        String serviceType = GlobalVariableMapUtils.getServiceTypeAndCheck(globalVariableMap);
        int clusterId = GlobalVariableMapUtils.getIntAndCheck("controlClusterId", globalVariableMap);

        String destProcess = GlobalVariableMapUtils.getStringAndCheck("destProcess",
            globalVariableMap);
        long opcode = GlobalVariableMapUtils.getLongAndCheck("opcode", globalVariableMap);
        String subOp = GlobalVariableMapUtils.getStringAndCheck("subOp", globalVariableMap);
        String userInputFasIp = GlobalVariableMapUtils.getStringAndCheck("fsaIp", globalVariableMap);
        List<String> fsaIpList = new ArrayList<String>();
        if (null != userInputFasIp)
        {
            String[] opServerIps = userInputFasIp.split(",");
            for (String opServerIp : opServerIps)
            {
                fsaIpList.add(opServerIp);
            }
        }
        Cmd cmd = GlobalVariableMapUtils.getCmdAndCheck(globalVariableMap);

        //构建请求消息头
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setCommandType(3875);                     //command type
        requestMessage.addStringToMsgBody(subOp, 64, byteOrder);                    //subop
        requestMessage.addStringToMsgBody("\0", 64, byteOrder);
        requestMessage.addStringToMsgBody(serviceType, 16, byteOrder);              //slave service
        requestMessage.addIntToMsgBody(clusterId, byteOrder);                                  //cluster_id
        requestMessage.addStringToMsgBody(destProcess, 16, byteOrder);              //destProcess
        requestMessage.addIntToMsgBody(TIME_OUT, byteOrder);                                   //timeout
        requestMessage.addStringToMsgBody("\0", 8, byteOrder);
        requestMessage.addLongToMsgBody(opcode, byteOrder);                                 //command

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("request head:" + "CommandType=" + Integer.toHexString(3875) + ",serviceType=" + serviceType
                + ",clusterId=" + clusterId + ",destProcess=" + destProcess + ",opcode=" + opcode);
        }
        //封装请求头length
        int requestMessageLength = getRequestMessageLength(globalVariableMap, cmd);

        //加入reqmsg body中, 2字节标识数据
        int tlvLenPos = requestMessage.getPos();
        requestMessage.addShortToMsgBody(requestMessageLength, byteOrder);

        //封装请求头内容
        int startPos = requestMessage.getPos();
        packageItems2RequestMessage(globalVariableMap, byteOrder, cmd, requestMessage);

        short tlvLen = (short)(requestMessage.getPos() - startPos);
        byte[] reqMsgBody = requestMessage.getMsgBody();
        System.arraycopy(Utils.shortToByteArray(tlvLen, byteOrder),0, reqMsgBody, tlvLenPos, 2);

        requestMessage.setMsgBody(reqMsgBody);

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("fsaIpList:" + fsaIpList);
            LOGGER.info("requestMessage:" + requestMessage);
            LOGGER.info("requestMessage" + '=' + AES256Util.parseByte2HexStr(
                requestMessage.getMsgBody()));
        }

        List<NorvaVelAgentError> errorList = new ArrayList<NorvaVelAgentError>();
        for (String fsaIp : fsaIpList)
        {
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("send msg to dest:" + fsaIp);
            }
            Map<String, ResponseMessage> responseMessageMap = null;
            try
            {
                ResponseMessage responseMessage = MessageDispatcher.getInstance()
                    .sendMessageToAgent(new String[] {fsaIp}, requestMessage);
                responseMessageMap = new HashMap<String, ResponseMessage>();
                responseMessageMap.put(fsaIp, responseMessage);
            }
            catch (Exception e)
            {
                LOGGER.error(e);

                if (!(e instanceof NorvaVelExcep))
                {
                    throw e;
                }
                NorvaVelExcep e1 = (NorvaVelExcep)e;
                if (e1.getError() == 51010008)
                {
                    continue;
                }
            }

            try
            {
                Map<Integer, Item> responseItemMap = CmdUtils.getResponseItemMap(cmd);
                List<Map<String, Object>> resultMapList = TlvUtils.getResponseData(responseItemMap,
                    responseMessageMap, byteOrder);
                return resultMapList;
            }
            catch (NorvaVelAgentException e)
            {
                errorList.addAll(e.getAgentErrors());
            }
        }

        throw new NorvaVelAgentException(errorList.get(0).getErrorCode(), "agent error", errorList);

    }

    public static void packageItems2RequestMessage(Map<String, Object> globalVariableMap,
        ByteOrder byteOrder, Cmd cmd, RequestMessage requestMessage)
    {
        /*封装reqmsg body, 2字节为总长度*/
        for (Item item : cmd.getRequest())
        {
            String data = GlobalVariableMapUtils.getString(item.getName(), globalVariableMap);

            if (item.getRequired() && StringUtils.isBlank(data))
            {
                data = item.getDefaultValue();
            }

            if (item.getValueType().name().equalsIgnoreCase("array") && null != data)
            {
                data = arrayString2JsonString(data);
            }

            CommonUtils.logHidePassword(item, data);

            if (StringUtils.isNotBlank(data))
            {
                byte[] bytes = TlvUtils.parseData2ByteArray(data, item, byteOrder);
                requestMessage.addByteArrayToMsgBody(bytes, bytes.length);
            }
        }
    }

    public static String arrayString2JsonString(String data)
    {
        String json = StringUtils.replace(data, ":", "\":\"");
        json = StringUtils.replace(json, ",", "\",\"");
        json = "\"" + json + "\",";
        return json;
    }

    public static int getRequestMessageLength(Map<String, Object> globalVariableMap, Cmd cmd)
    {
        int requestMessageLength = 0;
        for (Item item : cmd.getRequest())
        {
            String data = GlobalVariableMapUtils.getString(item.getName(), globalVariableMap);
            CommonUtils.logHidePassword(item, data);
            if (StringUtils.isNotBlank(data))
            {
                requestMessageLength += TlvUtils.getTLVLength(data, item);
            }
        }
        return requestMessageLength;
    }
}
