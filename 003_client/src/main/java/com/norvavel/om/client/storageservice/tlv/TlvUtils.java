package com.norvavel.om.client.storageservice.tlv;

import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.common.CommonUtils;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentError;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentException;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;
import com.norvavel.om.client.storageservice.exception.ManagerErrors;
import com.norvavel.om.client.util.AES256Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TlvUtils
{
    private static final Logger LOGGER = Logger.getLogger(TlvUtils.class);

    public static List<Map<String, Object>> getResponseData(Map<Integer, Item> responseItemMap, Map<String, ResponseMessage> responseMap, ByteOrder peerOrder)
    {
        List<NorvaVelAgentError> errorList = new ArrayList<NorvaVelAgentError>();
        List<Map<String,Object>> resMapList = new ArrayList<Map<String,Object>>();
        for (Map.Entry<String, ResponseMessage> entry : responseMap.entrySet())
        {
            String ip = entry.getKey();
            ResponseMessage responseMessage = entry.getValue();

            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("responseMessage:" + responseMessage);
            }

            int status = responseMessage.getResult();
            if (ManagerErrors.COMMON_SUCCESS != status)
            {
                // 拼装错误文案
                int errorCode = ManagerErrors.getNorvaVelManagerErrorCode(status);
                errorList.add(new NorvaVelAgentError(ip, errorCode));
            }
            else
            {
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("response" + '=' + AES256Util.parseByte2HexStr(
                        responseMessage.getMsgBody()));
                }
                int index = 1;
                int currentPos=0;

                while (responseMessage.getPos() < responseMessage.getLength())
                {
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("parse a tlv record , the index is " + index++);
                    }
                    long opcode = responseMessage.getLongFromMsgBody(peerOrder);
                    int length = responseMessage.getShortFromMsgBody(peerOrder);
                    if (LOGGER.isInfoEnabled())
                    {
                        LOGGER.info("opcode=" + opcode + ", length=" + length);
                    }
                    Map<String, Object> resMap = new HashMap<String, Object>();
                    //行解析
                    while(responseMessage.getPos() < currentPos + 10 + length)
                    {
                        if (LOGGER.isInfoEnabled())
                        {
                            LOGGER.info("pos=" + responseMessage.getPos());
                        }

                        //对resMap行动态赋值
                        try{
                            responseMessage2ResultMap(responseItemMap, peerOrder, resMap, responseMessage);
                        }catch (Exception e){
                            break;
                        }

                    }
                    resMapList.add(resMap);
                    currentPos = responseMessage.getPos();
                }
            }
        }

        if (!errorList.isEmpty())
        {
            LOGGER.error(ManagerErrors.getErrorDesc(errorList, "custom cmd"));
            throw new NorvaVelAgentException(errorList.get(0).getErrorCode(), "agent error",
                errorList);
        }

        return resMapList;
    }

    private static void responseMessage2ResultMap(Map<Integer, Item> responseItemMap, ByteOrder peerOrder, Map<String, Object> resultMap, ResponseMessage responseMessage) {
        Object value;
        byte tlvT1;
        Byte tmpTlvT1 = responseMessage.getByteFromMsgBody(peerOrder);
        byte tlvT2;
        Byte tmpTlvT2 = responseMessage.getByteFromMsgBody(peerOrder);

        if (null == tmpTlvT1 || null == tmpTlvT2) {
            String errorMessage = "parse tlv failed.";
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(38000000, errorMessage);
        }

        tlvT1 = tmpTlvT1.byteValue();
        tlvT2 = tmpTlvT2.byteValue();

        // tlvT: 高12位为itemId, 低4位为valueType
        int tlvTItemId = ((tlvT1 & 0xf0) >> 4) + ((tlvT2 & 0xff) << 4);
        int tlvTValueType = tlvT1 & 0x0f;

        if (0 == tlvTValueType)
        {
            return;
        }

        int tlvL = responseMessage.getShortFromMsgBody(peerOrder);
        Item responseItem = responseItemMap.get(tlvTItemId);

        boolean visible = true;

        String key;

        if (null == responseItem)
        {
            //该条响应消息根据itemId在responseItemMap中没有找到
            LOGGER.info("responseItem not found");
            key = "itemId-" + tlvTItemId;
        }
        else
        {
            key = responseItem.getName();
        }

        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("itemName=" + key + ", valueType=" + tlvTValueType + ", itemId="
                + tlvTItemId + ", Length=" + tlvL);
        }
        value = null;

        switch (ValueType.getTypeByInnerType(tlvTValueType))
        {
            case ENUM:
                int tmp = responseMessage.getIntegerFromMsgBody(peerOrder);
                if (LOGGER.isInfoEnabled())
                {
                    LOGGER.info("value_tmp=" + tmp);
                }
                if (null == responseItem)
                {
                    value = "enum-" + tmp;
                }
                else
                {
                    value = responseItem.getEnumMap().get(tmp);
                }
                break;
            case STRING:
            case ARRAY:
                value = responseMessage.getStringFromMsgBody(tlvL, peerOrder);
                break;
            case OBJECT:
                value = getObjectFromMsgBody(responseItemMap, peerOrder, responseMessage, tlvL);
                LOGGER.info(value.toString());
                break;
            case BOOL:
                value = responseMessage.getIntegerFromMsgBody(peerOrder) == 1 ? "true" : "false";
                break;
            case INTEGER:
                value = responseMessage.getIntegerFromMsgBody(peerOrder);
                break;
            case UINT32:
                LOGGER.info("UINT32");
                value = response2ResultUint32(peerOrder, responseMessage, tlvL);
                break;
            case UINT64:
                LOGGER.info("UINT64");
                value = response2ResultUint32(peerOrder, responseMessage, tlvL);
                break;
            default:
                break;
        }
        CommonUtils.logWithoutPassword(key, value, visible);
        resultMap.put(key, value);
    }

    //处理UINT32和UINT64
    private static Object response2ResultUint32(ByteOrder peerOrder, ResponseMessage responseMessage, int tlvL) {
        Object value;
        switch (tlvL) {
            case 2:
                value = responseMessage.getShortFromMsgBody(peerOrder);
                break;
            case 4:
                value = responseMessage.getIntegerFromMsgBody(peerOrder);
                break;
            case 8:
                value =  responseMessage.getLongFromMsgBody(peerOrder);
                break;
            default:
                value = responseMessage.getStringFromMsgBody(tlvL, peerOrder);
        }
        return value;
    }

    private static List<Map<String, Object>> getObjectFromMsgBody(Map<Integer, Item> responseItemMap, ByteOrder peerOrder, ResponseMessage responseMessage, int tlvL) {
        List<Map<String, Object>> resultMapList = new ArrayList<Map<String, Object>>();
        int tlvL2;
        int pos = responseMessage.getPos();
        int pos2;
        Map<String, Object> record;
        while (responseMessage.getPos() < pos + tlvL)
        {
            LOGGER.info("parse obj inner record");
            // 跳过opcode
            responseMessage.getLongFromMsgBody(peerOrder);
            tlvL2 = responseMessage.getShortFromMsgBody(peerOrder);
            record = new HashMap<String, Object>();
            pos2 = responseMessage.getPos();
            while (responseMessage.getPos() < pos2 + tlvL2)
            {
                responseMessage2ResultMap(responseItemMap, peerOrder, record, responseMessage);
            }
            resultMapList.add(record);
        }
        return resultMapList;
    }

    public static int getTLVLength(String data, Item item) {
        int result = 0;
        //tlvT长度为：2
        result += 2;
        //tlvL长度为：2
        result += 2;

        switch (item.getValueType()) {
            case ENUM:
                LOGGER.info("ENUM");
                result += 4;// enum is Unionized of 4 byte int
                break;
            case STRING:
                LOGGER.info("STRING");
                try {
                    result += (data.getBytes("utf-8")).length;
                    result += 1;
                } catch (UnsupportedEncodingException e) {
                    result += 0;
                }
                break;
            case ARRAY:
                LOGGER.info("ARRAY");
                try {
                    result += (data.getBytes("utf-8")).length;
                    result += 1;
                } catch (UnsupportedEncodingException e) {
                    result += 0;
                }
                break;
            case BOOL:
                LOGGER.info("BOOL");
                result += 4;
                break;
            case INTEGER:
                LOGGER.info("INTEGER");
                result += 4;
                break;
            case UINT32:
                LOGGER.info("UINT32");
                result += 4;
                break;
            case UINT64:
                LOGGER.info("UINT64");
                result += 8;
                break;
            case SHORT:
                LOGGER.info("SHORT");
                result += 2;
                break;
            case LONG:
                LOGGER.info("LONG");
                result += 8;
                break;
            case UINT16:
                LOGGER.info("UINT16");
                result += 2;
                break;
            default:
                break;
        }
        return result;
    }

    public static byte[] parseData2ByteArray(String data, Item item, ByteOrder byteOrder) {
        LOGGER.info("parseData2ByteArray data: ");
        CommonUtils.logHidePassword(item, data);
        int typeValue = item.getValueType().getInnerType();
        byte[] tlvT = Utils.shortToByteArray((short)((item.getId() << 4) + typeValue), byteOrder);
        byte[] tlvV;
        switch (item.getValueType()) {
            case ENUM:
                tlvV = Utils.intToByteArray(item.getEnumKeyByName(data), byteOrder);
                break;
            case STRING:
                tlvV = Utils.stringToByteArray(data + '\u0000', byteOrder);
                break;
            case ARRAY:
                tlvV = Utils.stringToByteArray(data + '\u0000', byteOrder);
                break;
            case BOOL:
                int intValue = data.equalsIgnoreCase("true") ? 1 : 0;
                tlvV = Utils.intToByteArray(intValue, byteOrder);
                break;
            case INTEGER:
                tlvV = Utils.intToByteArray(Integer.parseInt(data), byteOrder);
                break;
            case UINT32:
                tlvV = Utils.intToByteArray(Integer.parseInt(data), byteOrder);
                break;
            case UINT64:
                tlvV = Utils.longToByteArray(Long.parseLong(data), byteOrder);
                break;
            case SHORT:
                tlvV = Utils.shortToByteArray(Short.parseShort(data), byteOrder);
                break;
            case LONG:
                tlvV = Utils.longToByteArray(Long.parseLong(data), byteOrder);
                break;
            case UINT16:
                tlvV = Utils.shortToByteArray(Short.parseShort(data), byteOrder);
                break;
            case OBJECT:
            default:
                tlvV = new byte[0];
        }

        short vLength = (short)tlvV.length;
        byte[] tlvL = Utils.shortToByteArray(vLength, byteOrder);

        byte[] result = new byte[4 + vLength];
        int tLength = tlvT.length;
        int lLength = tlvL.length;

        System.arraycopy(tlvT, 0, result, 0, tLength);
        System.arraycopy(tlvL, 0, result, tLength, lLength);
        System.arraycopy(tlvV, 0, result, tLength + lLength, vLength);

        return result;
    }
}
