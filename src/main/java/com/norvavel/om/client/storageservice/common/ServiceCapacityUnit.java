/*
 * Builds one binary request from the shared map and sends it to agents in turn until one returns
 * parseable data. The map must hold serviceType, controlClusterId, destProcess, opcode, subOp,
 * fsaIp and the Cmd, or a NorvaVelExcep is thrown before sending. The Cmd's request items are
 * packed as TLV data behind a two-byte length. The first parsed reply is returned; otherwise an
 * agent exception carries every error collected.
 */
package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentError;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentException;
import com.norvavel.om.client.storageservice.tlv.TlvUtils;
import com.norvavel.om.client.storageservice.tlv.Utils;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * @brief 业务能力单元
 */
public class ServiceCapacityUnit {
    private static final Logger LOGGER = Logger.getLogger(ServiceCapacityUnit.class);

    /**
     * Fixed timeout written into every request header.
     */
    private static final int TIME_OUT = 120;

    /**
     *
     * @param globalVariableMap ： 全局用户数据 MAP
     * @return
     */
    public static List<Map<String, Object>> sendMsg2Dest(Map<String, Object> globalVariableMap) {
        // 构造RequestMessage
        // 1. head
        // 从globalVariableMap中获取用户输入
        ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN; // 使用小端字节序
        String serviceType = GlobalVariableMapUtils.getServiceTypeAndCheck(globalVariableMap);
        // Must be text parseable as an int, otherwise getIntAndCheck throws before any message is
        // built.
        int clusterId = GlobalVariableMapUtils.getIntAndCheck(Constants.CONTROL_CLUSTER_ID, globalVariableMap);
        String destProcess = GlobalVariableMapUtils.getStringAndCheck(Constants.DEST_PROCESS, globalVariableMap);
        long opcode = GlobalVariableMapUtils.getLongAndCheck(Constants.OPCODE, globalVariableMap);
        String subOp = GlobalVariableMapUtils.getStringAndCheck(Constants.SUB_OP, globalVariableMap);
        String userInputFasIp = GlobalVariableMapUtils.getStringAndCheck(Constants.FSA_IP, globalVariableMap);
        List<String> fsaIpList = new ArrayList<String>();

        // fsaIp中有多个IP的情况，逐个进行请求
        if (null != userInputFasIp) {
            // The address order sets the order of attempts; e.g. "a,b" tries a, then b only if a
            // gives no response or only agent errors.
            for (String opServerIp : userInputFasIp.split(",")) {
                fsaIpList.add(opServerIp);
            }
        }
        // 从globalVariableMap中的 "cmd" 中获取请求头部信息
        Cmd cmd = GlobalVariableMapUtils.getCmdAndCheck(globalVariableMap);

        // 1.1 构造头部信息
        RequestMessage requestMessage = new RequestMessage();
        // Header layout, in order: command type, subOp (width 64), reserved (64), serviceType
        // (16), clusterId int, destProcess (16), timeout int, reserved (8), opcode long, all
        // little-endian.
        requestMessage.setCommandType(Constants.CUSTOM_CMD);// commandType固定为0x0F23
        requestMessage.addStringToMsgBody(subOp, Constants.NUMBER_64, byteOrder);
        requestMessage.addStringToMsgBody("\0", Constants.NUMBER_64, byteOrder); // 预留
        requestMessage.addStringToMsgBody(serviceType, Constants.NUMBER_16, byteOrder); // 直接读取输入参数
        requestMessage.addIntToMsgBody(clusterId, byteOrder); // 直接读取输入参数
        requestMessage.addStringToMsgBody(destProcess, Constants.NUMBER_16, byteOrder); // 从xml中获取
        requestMessage.addIntToMsgBody(TIME_OUT, byteOrder); // 固定超时时间
        requestMessage.addStringToMsgBody("\0", Constants.NUMBER_8, byteOrder); // 预留
        requestMessage.addLongToMsgBody(opcode, byteOrder); // 从xml中获取
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("request head:" + "CommandType=" + Integer.toHexString(Constants.CUSTOM_CMD) + "," + "serviceType="
                    + serviceType + "," + "clusterId=" + clusterId + "," + "destProcess=" + destProcess + "," + "opcode="
                    + opcode);
        }
        // 1.2 构造用户自定义数据
        // 根据自定义数据中每个Item的valueType及用户输入计算总长度
        int requestMessageLength = getRequestMessageLength(globalVariableMap, cmd);

        // 记录TLV length所在字节数组位置
        int tlvLenPos = requestMessage.getPos();

        // 自定义数据 TLV 头部放入TLV数据元素的总长度（2byte）
        requestMessage.addShortToMsgBody(requestMessageLength, byteOrder);
        // 用于特殊条件不填情况下的调整
        int startPos = requestMessage.getPos();

        // 放入自定义数据元素
        packageItems2RequestMessage(globalVariableMap, byteOrder, cmd, requestMessage);

        // The real length is the count of bytes actually written, which can differ from the
        // estimate because packing substitutes defaults for blank required values and rewrites
        // array items; e.g. items taking 37 bytes put 37 over the placeholder. The field is two
        // bytes wide.
        short tlvLen = (short) (requestMessage.getPos() - startPos);

        byte[] reqMsgBody = requestMessage.getMsgBody();
        System.arraycopy(Utils.shortToByteArray(tlvLen, byteOrder), 0, reqMsgBody, tlvLenPos, 2);
        requestMessage.setMsgBody(reqMsgBody);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("fsaIpList:" + fsaIpList);
            LOGGER.info("requestMessage:" + requestMessage);
            // the body is not dumped: it holds password items in clear
            LOGGER.info("requestMessage length=" + requestMessage.getLength());
        }
        // 调度agent
        List<NorvaVelAgentError> errorList = new ArrayList<>();
        for (String fsaIp : fsaIpList) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("send msg to dest:" + fsaIp);
            }
            Map<String, ResponseMessage> responseMessageMap = null;
            try {
                ResponseMessage responseMessage = MessageDispatcher.getInstance()
                        .sendMessageToAgent(new String[] {fsaIp}, requestMessage);
                // getResponseData takes a map of responses, so a one-entry map keyed by this
                // address is built.
                responseMessageMap = new HashMap<>();
                responseMessageMap.put(fsaIp, responseMessage);
            } catch (Exception e) {
                LOGGER.error(e);
                if (e instanceof NorvaVelExcep) {
                    NorvaVelExcep e1 = (NorvaVelExcep) e;
                    // 该错误时换下一个FSA IP发送请求
                    if (e1.getError() == NorvaVelError.NO_RESPONSE_ERROR) {
                        continue;
                    }
                    // any other code ends the whole call with that error
                    throw e1;
                } else {
                    // Exceptions other than NorvaVelExcep end the whole call.
                    throw e;
                }
            }
            try {
                // 解析响应数据
                // 获取cmd的response和cmd的defineObject字段作为<k,v>对
                Map<Integer, Item> responseItemMap = CmdUtils.getResponseItemMap(cmd);
                // Returning here stops at the first address whose reply parses; later addresses
                // are not contacted.
                return TlvUtils.getResponseData(responseItemMap, responseMessageMap, byteOrder);
            } catch (NorvaVelAgentException e) {
                // agent/stor错误返回到失败报出
                errorList.addAll(e.getAgentErrors());
            }
        }
        // Reached only when no address returned parseable data; the first collected agent error
        // supplies the code, or NO_RESPONSE_ERROR when no address answered, and all are attached.
        throw new NorvaVelAgentException(errorList.isEmpty() ? NorvaVelError.NO_RESPONSE_ERROR
                : errorList.get(0).getErrorCode(), "agent error", errorList);
    }

    /**
     * 将请求Item放入消息体
     * @param globalVariableMap ：全局变量 MAP
     * @param byteOrder ：字节流
     * @param cmd
     * @param requestMessage
     */
    public static void packageItems2RequestMessage(Map<String, Object> globalVariableMap, ByteOrder byteOrder, Cmd cmd,
            RequestMessage requestMessage) {
        // Items are packed in the Cmd's request list order; a blank item writes nothing, so its
        // TLV is absent from the body.
        for (Item item : cmd.getRequest()) {
            // 获取用户输入值
            String data = GlobalVariableMapUtils.getString(item.getName(), globalVariableMap);

            if (item.getRequired() && StringUtils.isBlank(data)) {
                // 必填项未填写时使用默认值
                data = item.getDefaultValue();
            }

            // Array detection compares the value-type enum name with "array", ignoring case, and
            // skips null data.
            if (item.getValueType().name().equalsIgnoreCase(Constants.ARRAY) && null != data) {
                data = arrayString2JsonString(data);
            }

            // 打印Item值（隐藏密码）
            CommonUtils.logHidePassword(item, data);

            // 如果data值不为空，放入msgBody，否则不放入
            if (StringUtils.isNotBlank(data)) {
                byte[] bytes = TlvUtils.parseData2ByteArray(data, item, byteOrder);
                requestMessage.addByteArrayToMsgBody(bytes, bytes.length);
            }
        }
    }

    /**
     * @param data ：参数值
     * @return String
     */
    public static String arrayString2JsonString(String data) {
        // 无任何字符串校验
        String json = StringUtils.replace(data, Constants.RANGE_SEPARATOR, "\":\"");
        // Example: "k1:v1,k2:v2" becomes k1":"v1,k2":"v2 after the first replace, then
        // k1":"v1","k2":"v2, and the wrap gives "k1":"v1","k2":"v2", with a trailing comma. Every
        // ':' and ',' is replaced, including any inside values.
        json = StringUtils.replace(json, ",", "\",\"");
        json = "\"" + json + "\",";
        return json;
    }

    /**
     * 计算总长度
     * @param globalVariableMap ：全局变量 MAP
     * @param cmd ：存储服务命令
     * @return
     */
    public static int getRequestMessageLength(Map<String, Object> globalVariableMap, Cmd cmd) {
        int requestMessageLength = 0;
        for (Item item : cmd.getRequest()) {
            String data = GlobalVariableMapUtils.getString(item.getName(), globalVariableMap);
            CommonUtils.logHidePassword(item, data);

            // Only non-blank values count, and no default or array rewrite is applied here, so the
            // sum can differ from the bytes written later.
            if (StringUtils.isNotBlank(data)) {
                requestMessageLength += TlvUtils.getTLVLength(data, item);
            }
        }
        return requestMessageLength;
    }
}
