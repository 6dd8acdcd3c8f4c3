/*
 * Decodes manager responses in a TLV layout into lists of name-to-value maps, and encodes single
 * values back into TLV bytes. getResponseData sorts each IP's ResponseMessage into failures,
 * collected as agent errors and thrown together at the end, or successes, which
 * parseResponseMessage splits into records. Each record's fields go through
 * responseMessage2ResultMap, which decodes the two tag bytes into an item id and value type and
 * reads the value through the CaseEnum that caseMap gives for that type; OBJECT values recurse
 * through getObjectFromMsgBody. Every read advances the ResponseMessage's shared position, so the
 * order of reads sets the layout. getTLVLength and parseData2ByteArray go the other way for one
 * Item.
 */
package com.norvavel.om.client.storageservice.tlv;

import com.norvavel.om.client.common.ResponseMessage;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.common.CommonUtils;
import com.norvavel.om.client.storageservice.common.Constants;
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

    /**
     * Value types with no entry here, such as SHORT, LONG and UINT16, decode to null and have
     * their value bytes skipped.
     */
    public static Map<ValueType, CaseEnum> caseMap = new HashMap<>();
    static{
        caseMap.put(ValueType.ENUM,CaseEnum.ENUM);
        caseMap.put(ValueType.STRING,CaseEnum.STRING);
        caseMap.put(ValueType.ARRAY,CaseEnum.ARRAY);
        caseMap.put(ValueType.OBJECT,CaseEnum.OBJECT);
        caseMap.put(ValueType.BOOL,CaseEnum.BOOL);
        caseMap.put(ValueType.INTEGER,CaseEnum.INTEGER);
        caseMap.put(ValueType.UINT32,CaseEnum.UINT32);
        caseMap.put(ValueType.UINT64,CaseEnum.UINT64);
    }

    /**
     * Each constant reads one field value starting at the message's current position. tlvL is the
     * value length from the field header, and responseItem is null when the item id has no Item.
     */
    public enum CaseEnum {

        ENUM{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder,ResponseMessage responseMessage, int tlvL, Item responseItem){
                // The integer is read whatever tlvL says; a known item turns it into a name
                // through its enum map, and an unknown one gives text such as "enum-7".
                int tmp = responseMessage.getIntegerFromMsgBody(peerOrder).intValue();
                if(LOGGER.isInfoEnabled())
                {
                    LOGGER.info("value_tmp=" + tmp);
                }
                if(null == responseItem) {
                    return  "enum-" + tmp;
                }else {
                    return responseItem.getEnumMap().get(tmp);
                }

            }
        },

        STRING{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                return  responseMessage.getStringFromMsgBody(tlvL, peerOrder);
            }
        },

        ARRAY{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                // Arrays are decoded the same way as strings, as text of tlvL bytes.
                return  responseMessage.getStringFromMsgBody(tlvL, peerOrder);
            }
        },

        OBJECT{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                // Returns a list with one map per nested record, not a single map.
                Object value =  getObjectFromMsgBody(responseItemMap,peerOrder, responseMessage, tlvL);
                LOGGER.info(value.toString());
                return value;
            }
        },

        BOOL{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                // Only 1 gives "true"; any other value, such as 2, gives "false". Both are
                // returned as strings.
                return  responseMessage.getIntegerFromMsgBody(peerOrder).intValue() == 1 ? "true" : "false";
            }
        },

        INTEGER{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                // Reads one integer whatever tlvL says.
                return  responseMessage.getIntegerFromMsgBody(peerOrder);
            }
        },

        UINT32{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                return  response2ResultUint32(peerOrder, responseMessage, tlvL);
            }
        },
        UINT64{
            @Override
            public Object doAction(Map<Integer, Item> responseItemMap,ByteOrder peerOrder ,ResponseMessage responseMessage, int tlvL, Item responseItem) {
                // Shares the UINT32 reader, which picks the width from tlvL, so an 8-byte value
                // still comes back as a long.
                return  response2ResultUint32(peerOrder, responseMessage, tlvL);
            }
        };

        public abstract Object doAction(Map<Integer, Item> responseItemMap, ByteOrder peerOrder, ResponseMessage responseMessage, int tlvL, Item responseItem);
    }
    /**
     * 根据Item信息，解析中控返回数据放入到返回体中，单个Tlv字段可能有多个Item，
     * @param responseItemMap 前端Tlv字段和有效name的映射
     * @param responseMap 中控返回的key:ip,value:返回体的map
     * @param peerOrder 字节序
     * @return 总体的返回体
     */
    public static List<Map<String, Object>> getResponseData(Map<Integer, Item> responseItemMap,
                                                            Map<String, ResponseMessage> responseMap, ByteOrder peerOrder) {
        // Errors are collected over all IPs so that every response is examined before anything is
        // thrown.
        List<NorvaVelAgentError> errorList = new ArrayList<NorvaVelAgentError>();
        // Records from all successful IPs go into this one list, one map per record, without the
        // IP as a key.
        List<Map<String, Object>> resMapList = new ArrayList<>();
        for (Map.Entry<String, ResponseMessage> entry : responseMap.entrySet()) {
            //得到每个server返回的数据
            String ip = entry.getKey();
            ResponseMessage responseMessage = entry.getValue();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("responseMessage:" + responseMessage);
            }
            //判断该次请求是否成功

            int status = responseMessage.getResult();
            // A non-zero result marks that IP as failed, for example -3 becomes 32000003, and its
            // body is not parsed.
            if (ManagerErrors.COMMON_SUCCESS != status) {
                int errorCode = ManagerErrors.getNorvaVelManagerErrorCode(status);
                errorList.add(new NorvaVelAgentError(ip, errorCode));
                continue;
            }
            //成功则解析返回数组
            parseResponseMessage(responseItemMap,peerOrder,resMapList,responseMessage);

        }
        //批量处理完所有的中控后
        if (!errorList.isEmpty()) {
            // If any IP failed, the records parsed from the others are dropped and the exception
            // carries the first error's code with the full list.
            LOGGER.error(ManagerErrors.getErrorDesc(errorList, "custom cmd"));
            throw new NorvaVelAgentException(errorList.get(0).getErrorCode(),
                    "agent error", errorList);
        }
        return resMapList;
    }

    /**
     *  解析单个中控下的返回数组
     */
    private static void parseResponseMessage(Map<Integer,Item> responseItemMap, ByteOrder peerOrder, List<Map<String, Object>> resMapList, ResponseMessage responseMessage) {
        //获取整体的返回字符串
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("response=" + AES256Util.parseByte2HexStr(responseMessage.getMsgBody()));
        }
        // index only advances when info logging is on; it just numbers log lines.
        int index = 1;
        // Offset where the current record starts; starting at 0 assumes the message position is 0
        // before the first record.
        int currentPos = 0;
        //遍历tlv结构
        while (responseMessage.getPos() < responseMessage.getLength()) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("parse a tlv record , the index is " + index);
                index++;
            }

            //tlvT opcode
            long opcode = responseMessage.getLongFromMsgBody(peerOrder);
            //tlvL
            int length = responseMessage.getShortFromMsgBody(peerOrder);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("opcode=" + opcode + ", length=" + length);
            }
            Map<String, Object> resMap = new HashMap<>();
            //处理单个字段数据，放入返回map中
            while (responseMessage.getPos() < currentPos + 10 + length) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("pos=" + responseMessage.getPos());
                }
                // A field that throws ends the current record. The fields read so far are still
                // added, and the next record starts at this one's end.
                try {
                    responseMessage2ResultMap(responseItemMap,peerOrder,resMap, responseMessage);
                } catch (Exception e) {
                    // Jumps to the declared record end so the next record header is read from the
                    // right place.
                    responseMessage.setPos(currentPos + 10 + length);
                    break;
                }
            }
            // Added even when empty or only partly filled.
            resMapList.add(resMap);
            // The next record starts wherever reading stopped, which is past the declared end if
            // the last field read beyond it.
            currentPos = responseMessage.getPos();
        }
    }

    /**
     * 解析处理响应数据单个tlv字段，放入返回体map中
     * @param responseItemMap 前端Tlv和name的映射
     * @param resultMap 该中控组件的返回体
     * @param responseMessage 中控返回的结构体
     */
    private static void responseMessage2ResultMap(Map<Integer, Item> responseItemMap,ByteOrder peerOrder, Map<String, Object> resultMap, ResponseMessage responseMessage) {
        //tlvT
        Byte tmpTlvT1 = responseMessage.getByteFromMsgBody(peerOrder);
        // The tag is two bytes read one at a time; a null from the reader is treated as running
        // out of data.
        Byte tmpTlvT2 = responseMessage.getByteFromMsgBody(peerOrder);
        // A missing tag byte aborts the field with NorvaVelExcep. parseResponseMessage catches it
        // and ends the record.
        if(null == tmpTlvT1 || null == tmpTlvT2) {
            String errorMessage = "parse tlv failed.";
            LOGGER.error(errorMessage);

            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage);
        }
        byte tlvT1 = tmpTlvT1;
        byte tlvT2 = tmpTlvT2;
        // The low nibble of the first byte is the value type, and its high nibble plus the second
        // byte shifted left by 4 form a 12-bit item id: bytes 0x35, 0x12 give id 0x123 (291) and
        // type 5. The first byte is taken as the low byte whatever peerOrder is.
        int tlvTItemId = ((tlvT2 &0xFF) << 4)+ ((tlvT1& 0xFF) >> 4);
        int tlvTValueType = tlvT1 & 0x0F;

        // Type 0 uses only the two tag bytes: no length is read and nothing is stored.
        if(0==tlvTValueType)
        {
            return;
        }

        //tlvL
        int tlvL = responseMessage.getShortFromMsgBody(peerOrder);
        // An unknown id is still decoded and stored under a key such as "itemId-291".
        Item responseItem = responseItemMap.get(tlvTItemId);

        String key = "";
        // Never changed here, so the value is always logged as visible.
        boolean visible = true;
        if (null == responseItem) {
            LOGGER.info("responseItem not found");
            key = "itemId-" + tlvTItemId;
        } else {
            key = responseItem.getName();
        }

        if(LOGGER.isInfoEnabled()){
            LOGGER.info("itemName="+key+", valueType="+tlvTValueType+", itemId="+tlvTItemId+", Length="+tlvL);
        }
        Object value = null;
        CaseEnum caseEnum = caseMap.get(ValueType.getTypeByInnerType(tlvTValueType));
        // A value type with no CaseEnum stores null under the key; its value bytes are skipped.
        value = caseEnum == null ? null : caseEnum.doAction(responseItemMap, peerOrder, responseMessage, tlvL, responseItem);
        // Only a missing handler skips tlvL bytes here; a handler moves the position by what it
        // reads, which for ENUM, BOOL and INTEGER need not equal tlvL.
        if (null == caseEnum) {
            responseMessage.setPos(responseMessage.getPos() + tlvL);
        }

        //打印日志，隐藏密码
        CommonUtils.logWithoutPassword(key, value, visible);
        // A repeated item name within one record overwrites the earlier value.
        resultMap.put(key, value);
    }

    private static Object response2ResultUint32(ByteOrder peerOrder, ResponseMessage responseMessage, int tlvL) {
        Object value = null;
        // tlvL picks the reader: 2 reads a short, 4 an int, 8 a long, and any other length, such
        // as 3, reads tlvL bytes as a string.
        switch (tlvL) {
            case 2:
                value = responseMessage.getShortFromMsgBody(peerOrder);
                break;
            case 4:
                value = responseMessage.getIntegerFromMsgBody(peerOrder);
                break;
            case 8:
                value = responseMessage.getLongFromMsgBody(peerOrder);
                break;
            default:
                value = responseMessage.getStringFromMsgBody(tlvL, peerOrder);
        }
        return value;
    }

    /**
     * 解析对象，可能对象里包含数组
     */
    private static List<Map<String, Object>> getObjectFromMsgBody(Map<Integer, Item> responseItemMap,
                                                                  ByteOrder peerOrder,
                                                                  ResponseMessage responseMessage,
                                                                  int tlvL) {
        List<Map<String,Object>> resultMapList = new ArrayList<>();
        // Each nested record has its own opcode and length header; the opcode is read only to move
        // past it. An exception here is not caught, so it ends the whole outer record in
        // parseResponseMessage.
        int pos = responseMessage.getPos();
        while(responseMessage.getPos() < pos + tlvL) {
            LOGGER.info("parse obj inner record");
            //子record的tlv结构
            //record_tlvT
            responseMessage.getLongFromMsgBody(peerOrder);
            //record_tlvL
            int tlvL2 = responseMessage.getShortFromMsgBody(peerOrder);
            //record_tlvV
            Map<String,Object> record = new HashMap<>();
            int pos2 = responseMessage.getPos();
            while(responseMessage.getPos() < pos2 + tlvL2) {
                responseMessage2ResultMap(responseItemMap, peerOrder,record,responseMessage);
            }
            resultMapList.add(record);
        }
        return resultMapList;
    }

    /**
     * Predicts the encoded size: 2 tag bytes and 2 length bytes plus the value, so STRING "abc"
     * gives 4 + 3 + 1 = 8. Types not listed, such as OBJECT, count only the 4 header bytes,
     * matching the empty value parseData2ByteArray writes for them.
     */
    public static int getTLVLength(String data, Item item) {
        int result = 0;

        // tlvT
        result += 2;
        // tlvL
        result += 2;

        switch (item.getValueType()) {
            case ENUM:
                LOGGER.info("ENUM");
                //enum值类型按照uint32处理
                 result += 4;
                 break;
            case STRING:
                LOGGER.info("STRING");
                try {
                    // Counts UTF-8 bytes, not characters, so "é" adds 2.
                    result += data.getBytes("utf-8").length;
                    //字符串结束字符0
                    result = result + 1;
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this branch does not run in practice.
                    result += 0;
                }
                break;
            case ARRAY:
                LOGGER.info("ARRAY");
                try {
                    result += data.getBytes("utf-8").length;
                    //字符串结束字符0
                    result = result + 1;
                } catch (UnsupportedEncodingException e) {
                    result += 0;
                }
                break;
            case BOOL:
                LOGGER.info("BOOL");
                result += 4;
                break;
            case SHORT:
                LOGGER.info("SHORT");
                result += 2;
                break;
            case INTEGER:
                LOGGER.info("INTEGER");
                result += 4;
                break;
            case LONG:
                LOGGER.info("LONG");
                result += 8;
                break;
            case UINT16:
                LOGGER.info("UINT16");
                result += 2;
                break;
            case UINT32:
                LOGGER.info("UINT32");
                result += 4;
                break;
            case UINT64:
                LOGGER.info("UINT64");
                result += 8;
                break;
            default:
                break;
        }

        return result;

    }

    /**
     * 根据Item解析具体值为字节数组
     */
    public static byte[] parseData2ByteArray(String data,
                                             Item item,
                                             ByteOrder byteOrder) {
        LOGGER.info("parseData2ByteArray data: ");
        // The data is logged through a helper that hides passwords.
        CommonUtils.logHidePassword(item, data); //打印日志

        //编码tlvT,id+valueType
        //0-3位为valueType,4-15位为itemId
        int typeValue = item.getValueType().getInnerType();
        // Tag is the id shifted left 4 plus the type, as a short: id 291 and type 5 give 0x1235,
        // written as 0x35, 0x12 in little-endian order. Only the low 12 bits of the id survive the
        // cast.
        byte[] tlvT = Utils.shortToByteArray((short)((item.getId() << 4) + typeValue), byteOrder);
        //编码tlvV，即具体值
        byte[] tlvV = null;
        switch(item.getValueType()) {
            case ENUM:
                tlvV =  Utils.intToByteArray(item.getEnumKeyByName(data),byteOrder);
                break;
            case STRING:
                //字符串结束字符0
                tlvV = Utils.stringToByteArray(data + "\0",byteOrder);
                break;
            case ARRAY:
                //字符串结束字符0
                tlvV = Utils.stringToByteArray(data + "\0",byteOrder);
                break;
            case BOOL:
                // Any text other than "true", in any case, encodes 0.
                int intValue = data.equalsIgnoreCase("true") ? 1 : 0;
                tlvV = Utils.intToByteArray(intValue,byteOrder);
                break;
            case SHORT:
                // Text that is not a number throws NumberFormatException to the caller. UINT16
                // below is also parsed as a signed short, so it accepts at most 32767.
                tlvV = Utils.shortToByteArray(Short.parseShort(data),byteOrder);
                break;
            case INTEGER:
                tlvV = Utils.intToByteArray(Integer.parseInt(data),byteOrder);
                break;
            case LONG:
                tlvV = Utils.longToByteArray(Long.parseLong(data),byteOrder);
                break;
            case UINT16:
                tlvV = Utils.shortToByteArray(Short.parseShort(data),byteOrder);
                break;
            case UINT32:
                // Parsed as a signed int, so it accepts at most 2147483647.
                tlvV = Utils.intToByteArray(Integer.parseInt(data),byteOrder);
                break;
            case UINT64:
                tlvV = Utils.longToByteArray(Long.parseLong(data),byteOrder);
                break;
            default:
                // Other types, such as OBJECT, encode an empty value: a 4-byte header with length
                // 0.
                tlvV = new byte[0];
                break;
        }
        //编码tlvL
        short vLength = (short)tlvV.length;
        byte[] tlvL = Utils.shortToByteArray(vLength,byteOrder);

        // tlvT(2字节) + tlvL(2字节) + tlvV
        byte[] result = new byte[4 +vLength];

        int tLength  =  tlvT.length;
        int lLength  =  tlvL.length;

        // Copied in wire order: tag, then length, then value.
        System.arraycopy(tlvT,0,result,0,tLength);
        System.arraycopy(tlvL,0,result,tLength,lLength);
        System.arraycopy(tlvV,0,result,tLength+lLength,vLength);

        return result;
    }

}
