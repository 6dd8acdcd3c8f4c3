/*
 * Converts between bean values and the fixed-width byte records exchanged with the agent.
 * makeRequest builds a request by appending each field to a RequestMessage in a chosen byte order.
 * For replies, split cuts the data into equal records, and byteArrayToBean decodes each record
 * into a Reserve bean through reflection. The trans methods then copy those beans field by field
 * into the beans callers receive, which are keyed by name or id when a map is wanted. The filter
 * methods drop hidden entries from such maps, and convertNorvaVelExcep turns a NorvaVelExcep into
 * a NorvaVelException.
 */
package com.norvavel.om.client.util;

import com.norvavel.om.client.bean.NorvaVelAttribute;
import com.norvavel.om.client.bean.NorvaVelBackupInfo;
import com.norvavel.om.client.bean.NorvaVelBackupInfoReserve;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfoReserve;
import com.norvavel.om.client.bean.NorvaVelQosCfgInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfoReserve;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfo;
import com.norvavel.om.client.bean.NorvaVelQosPoolInfoReserve;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfoReserve;
import com.norvavel.om.client.bean.NorvaVelVolumeAttachInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfoReserve;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfoReserve;
import com.norvavel.om.client.bean.SerialAttributes;
import com.norvavel.om.client.bean.VbsCliPoolInfo;
import com.norvavel.om.client.common.Constants;
import com.norvavel.om.client.common.RequestMessage;
import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Packs request fields, decodes fixed-layout reply records into beans and converts exceptions.
 */
public final class ServiceUtils {
    private static final Logger LOGGER = Logger.getLogger(ServiceUtils.class);

    /**
     * Byte length of one volume record in a reply; split cuts list replies by it, so it must equal
     * the total attribute width of the volume reserve bean.
     */
    private static final int VOLUME_INFO_LENGTH = 232;

    /**
     * Byte length of one bitmap volume record, used the same way for bitmap list replies.
     */
    private static final int BITMAP_VOLUME_INFO_LENGTH = 324;

    private ServiceUtils() {
    }

    /**
     * Writes the fields in order: a String as a strWidth-byte field, Integer, Short, Long and Byte
     * in their own widths.
     */
    public static void makeRequest(RequestMessage request, ByteOrder byteOrder, int strWidth, Object... fields) {
        for (Object field : fields) {
            // A null goes to the string writer because its runtime type cannot be tested; any type
            // not listed below, such as Boolean, throws MAKE_MSG_ERROR.
            if (null == field || field instanceof String) {
                request.addStringToMsgBody((String) field, strWidth, byteOrder);
            } else if (field instanceof Integer) {
                // Autoboxing decides the width: 5 is written as an Integer, (short) 5 as a Short
                // and 5L as a Long, so a mistyped literal shifts every later field.
                request.addIntToMsgBody((Integer) field, byteOrder);
            } else if (field instanceof Short) {
                request.addShortToMsgBody((Short) field, byteOrder);
            } else if (field instanceof Long) {
                request.addLongToMsgBody((Long) field, byteOrder);
            } else if (field instanceof Byte) {
                request.addByteArrayToMsgBody(new byte[] {(Byte) field}, Constants.BYTE_BYTE_LENTH);
            } else {
                throw new NorvaVelExcep(NorvaVelError.MAKE_MSG_ERROR, "unsupported field " + field.getClass());
            }
        }
    }

    /**
     * Nanoseconds since the epoch, as the agent records creation times.
     */
    public static long getNanoTime() {
        Instant now = Instant.now();
        // Seconds are scaled to nanoseconds and the fraction is added, e.g. 2 s and 5 ns give
        // 2000000005.
        return now.getEpochSecond() * 1000000000L + now.getNano();
    }

    /**
     * len bytes from offset; what lies past the end of src reads as zeros.
     */
    public static byte[] getSpecifyBytes(byte[] src, int offset, int len) {
        // Clamping the start to src.length lets an offset past the end give len zero bytes instead
        // of throwing, and copyOfRange zero-fills past the source, e.g. 4 source bytes with offset
        // 2 and len 4 give bytes 2 and 3, then two zeros.
        int from = Math.min(offset, src.length);
        return Arrays.copyOfRange(src, from, from + len);
    }

    /**
     * Fills the bean from data, field after field as getAttributeSerial lists them, through the
     * named setters; bytes past the layout are ignored.
     */
    public static void byteArrayToBean(SerialAttributes bean, byte[] data, ByteOrder byteOrder)
            throws IllegalAccessException, InvocationTargetException {
        // offset advances by each attribute's width, so the fields are packed with no gaps and the
        // order from getAttributeSerial is the wire layout.
        int offset = 0;
        for (NorvaVelAttribute attribute : bean.getAttributeSerial()) {
            int width = attribute.getWidth();
            // Checked before wrapping, so a short record fails with PARSE_MSG_ERROR naming the
            // field rather than with a bounds exception from ByteBuffer.wrap.
            if (offset + width > data.length) {
                throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, "record too short for " + attribute.getField());
            }
            // The wrapped buffer starts at offset and ends at offset + width, so each get below
            // reads only this field, in the requested byte order.
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, width).order(byteOrder);
            Object value;
            switch (attribute.getType()) {
                case STRING:
                    // Strings end at the first zero byte inside the field, and byte order does not
                    // apply to them.
                    value = toText(data, offset, width);
                    break;
                case INT:
                    value = buffer.getInt();
                    break;
                case UINT:
                    // The mask widens the value to long, so the bytes FF FF FF FF give 4294967295
                    // instead of -1.
                    value = buffer.getInt() & 0xFFFFFFFFL;
                    break;
                case SHORT:
                    value = buffer.getShort();
                    break;
                case UNSHORT:
                    // UNSHORT yields an int from 0 to 65535, e.g. FF FE gives 65534 in big-endian
                    // order.
                    value = buffer.getShort() & 0xFFFF;
                    break;
                case LONG:
                    value = buffer.getLong();
                    break;
                case BYTE:
                    value = buffer.get();
                    break;
                default:
                    throw new NorvaVelExcep(NorvaVelError.NO_SUCH_TYPE_ERROR, "no such type " + attribute.getType());
            }
            Method setter = findSetter(bean, attribute.getSetter());
            // convert casts numbers to the setter's parameter type, so a UINT value of 4294967295
            // passed to an int setter comes back as -1; values that are not numbers are passed
            // unchanged.
            setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
            offset += width;
        }
    }

    /**
     * Copies the decoded fields into the bean callers see. This method is also given
     * NorvaVelVolumeDetailInfoReserve and NorvaVelVolumeDetailInfo, so those types must extend the
     * two parameter types.
     */
    public static void transReservevolumeInfo(NorvaVelVolumeInfoReserve reserve, NorvaVelVolumeInfo info) {
        info.setVolName(reserve.getVolName());
        info.setFatherName(reserve.getFatherName());
        info.setStatus(reserve.getStatus());
        info.setVolSize(reserve.getVolSize());
        info.setRealSize(reserve.getRealSize());
        info.setPoolId(reserve.getPoolId());
        info.setCreateTime(reserve.getCreateTime());
        info.setEncryptFlag(reserve.getEncryptFlag());
        info.setLunId(reserve.getLunId());
        info.setlldProgress(reserve.getlldProgress());
        info.setRwRight(reserve.getRwRight());
        info.setDsType(reserve.getDsType());
    }

    public static void transReserveSnapInfo(NorvaVelSnapInfoReserve reserve, NorvaVelSnapInfo info) {
        info.setSnapName(reserve.getSnapName());
        info.setFatherName(reserve.getFatherName());
        info.setStatus(reserve.getStatus());
        info.setSnapSize(reserve.getSnapSize());
        info.setRealSize(reserve.getRealSize());
        info.setPoolId(reserve.getPoolId());
        info.setDeletePrority(reserve.getDeletePrority());
        info.setCreateTime(reserve.getCreateTime());
        info.setEncryptFlag(reserve.getEncryptFlag());
        info.setSmartCacheFlag(reserve.getSmartCacheFlag());
        info.setTreeId(reserve.getTreeId());
        info.setBranchId(reserve.getBranchId());
        info.setSnapId(reserve.getSnapId());
    }

    /**
     * Only the three size fields are copied; any other fields of the target keep their current
     * values.
     */
    public static void transReserveBackupInfo(NorvaVelBackupInfoReserve reserve, NorvaVelBackupInfo info) {
        info.setSnapSize(reserve.getSnapSize());
        info.setBitmapSize(reserve.getBitmapSize());
        info.setBlockSize(reserve.getBlockSize());
    }

    public static void transReserveBitMapVolumeInfo(NorvaVelBitmapVolumeInfoReserve reserve,
            NorvaVelBitmapVolumeInfo info) {
        info.setVolName(reserve.getVolName());
        info.setStatus(reserve.getStatus());
        info.setVolSize(reserve.getVolSize());
        info.setSnapSize(reserve.getSnapSize());
        info.setSnapNameFrom(reserve.getSnapNameFrom());
        info.setSnapNameTo(reserve.getSnapNameTo());
        info.setBlockSize(reserve.getBlockSize());
        info.setPoolId(reserve.getPoolId());
        info.setCreateTime(reserve.getCreateTime());
    }

    public static void transReserveqosInfo(NorvaVelQosInfoReserve reserve, NorvaVelQosInfo info) {
        info.setQosName(reserve.getQosName());
        info.setCreateTime(reserve.getCreateTime());
        info.setQosParaNum(reserve.getQosParaNum());
    }

    public static void transReserveqosPoolInfo(NorvaVelQosPoolInfoReserve reserve, NorvaVelQosPoolInfo info) {
        info.setPoolId(reserve.getPoolId());
    }

    public static Map<String, NorvaVelVolumeInfo> byteArrayToVolumeInfoMap(byte[] data, ByteOrder byteOrder) {
        Map<String, NorvaVelVolumeInfo> volumeMap = new HashMap<String, NorvaVelVolumeInfo>();
        for (NorvaVelVolumeInfo volume : byteArrayToVolumeInfoList(data, byteOrder)) {
            // Names are the keys, so a later record with the same name replaces an earlier one,
            // and HashMap order does not follow the reply order.
            volumeMap.put(volume.getVolName(), volume);
        }
        return volumeMap;
    }

    public static List<NorvaVelVolumeInfo> byteArrayToVolumeInfoList(byte[] data, ByteOrder byteOrder) {
        List<NorvaVelVolumeInfo> volumes = new ArrayList<NorvaVelVolumeInfo>();
        // Each slice becomes a reserve bean first, then transReservevolumeInfo copies it; one
        // decoding failure aborts the whole list with PARSE_MSG_ERROR.
        for (byte[] record : split(data, VOLUME_INFO_LENGTH)) {
            NorvaVelVolumeInfoReserve reserve = new NorvaVelVolumeInfoReserve();
            decode(reserve, record, byteOrder);
            NorvaVelVolumeInfo volume = new NorvaVelVolumeInfo();
            transReservevolumeInfo(reserve, volume);
            volumes.add(volume);
        }
        return volumes;
    }

    public static Map<String, NorvaVelSnapInfo> byteArrayToSnapInfoMap(byte[] data, ByteOrder byteOrder) {
        Map<String, NorvaVelSnapInfo> snapMap = new HashMap<String, NorvaVelSnapInfo>();
        for (NorvaVelSnapInfo snap : byteArrayToSnapInfoList(data, byteOrder)) {
            snapMap.put(snap.getSnapName(), snap);
        }
        return snapMap;
    }

    public static List<NorvaVelSnapInfo> byteArrayToSnapInfoList(byte[] data, ByteOrder byteOrder) {
        List<NorvaVelSnapInfo> snaps = new ArrayList<NorvaVelSnapInfo>();
        // Same decode-and-copy steps as for volumes, with records of Constants.SNAP_INFO_LENTH
        // bytes.
        for (byte[] record : split(data, Constants.SNAP_INFO_LENTH)) {
            NorvaVelSnapInfoReserve reserve = new NorvaVelSnapInfoReserve();
            decode(reserve, record, byteOrder);
            NorvaVelSnapInfo snap = new NorvaVelSnapInfo();
            transReserveSnapInfo(reserve, snap);
            snaps.add(snap);
        }
        return snaps;
    }

    public static Map<String, NorvaVelBitmapVolumeInfo> byteArrayToBitmapVolumeInfoMap(byte[] data,
            ByteOrder byteOrder) {
        Map<String, NorvaVelBitmapVolumeInfo> bitmapMap = new HashMap<String, NorvaVelBitmapVolumeInfo>();
        for (NorvaVelBitmapVolumeInfo bitmap : byteArrayToBitmapVolumeInfoList(data, byteOrder)) {
            bitmapMap.put(bitmap.getVolName(), bitmap);
        }
        return bitmapMap;
    }

    public static List<NorvaVelBitmapVolumeInfo> byteArrayToBitmapVolumeInfoList(byte[] data, ByteOrder byteOrder) {
        List<NorvaVelBitmapVolumeInfo> bitmaps = new ArrayList<NorvaVelBitmapVolumeInfo>();
        for (byte[] record : split(data, BITMAP_VOLUME_INFO_LENGTH)) {
            NorvaVelBitmapVolumeInfoReserve reserve = new NorvaVelBitmapVolumeInfoReserve();
            decode(reserve, record, byteOrder);
            NorvaVelBitmapVolumeInfo bitmap = new NorvaVelBitmapVolumeInfo();
            transReserveBitMapVolumeInfo(reserve, bitmap);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    /**
     * Keyed by node id; every entry carries volName.
     */
    public static Map<Integer, NorvaVelVolumeAttachInfo> byteArrayToVolumeAttachInfoMap(byte[] data,
            ByteOrder byteOrder, String volName, int recordLength)
            throws IllegalAccessException, InvocationTargetException {
        Map<Integer, NorvaVelVolumeAttachInfo> attachMap = new HashMap<Integer, NorvaVelVolumeAttachInfo>();
        // recordLength comes from the caller and is also passed to each bean's constructor.
        for (byte[] record : split(data, recordLength)) {
            NorvaVelVolumeAttachInfo attachInfo = new NorvaVelVolumeAttachInfo(recordLength);
            byteArrayToBean(attachInfo, record, byteOrder);
            // Set after decoding, so each entry holds the queried volName; a repeated node id
            // keeps only the last record.
            attachInfo.setVolName(volName);
            attachMap.put(attachInfo.getNodeId(), attachInfo);
        }
        return attachMap;
    }

    public static Map<Integer, VbsCliPoolInfo> byteArrayToVbsCliPoolInfoMap(byte[] data, ByteOrder byteOrder)
            throws IllegalAccessException, InvocationTargetException {
        Map<Integer, VbsCliPoolInfo> poolMap = new HashMap<Integer, VbsCliPoolInfo>();
        for (byte[] record : split(data, Constants.QUERY_TEST_ALL_POOL_INFO_LENGTH)) {
            VbsCliPoolInfo poolInfo = new VbsCliPoolInfo();
            byteArrayToBean(poolInfo, record, byteOrder);
            // The pool id is cast to int for the key, and a repeated id keeps only the last
            // record.
            poolMap.put((int) poolInfo.getPoolId(), poolInfo);
        }
        return poolMap;
    }

    /**
     * A 76-byte base, then qosParaNum parameters of 40 bytes, within recordLength bytes.
     */
    public static NorvaVelQosInfo byteArrayToQosInfo(byte[] data, ByteOrder byteOrder, int recordLength) {
        NorvaVelQosInfoReserve reserve = new NorvaVelQosInfoReserve();
        // Only the fixed base is decoded here, padded with zeros by getSpecifyBytes if data is
        // shorter.
        decode(reserve, getSpecifyBytes(data, 0, Constants.QOS_INFO_LENTH), byteOrder);
        NorvaVelQosInfo qosInfo = new NorvaVelQosInfo();
        transReserveqosInfo(reserve, qosInfo);
        // The count is limited to what fits after the base and is at least 0: if qosParaNum says 5
        // but the record has room for 3, only 3 parameter slices are read.
        int paraNum = Math.max(0, Math.min(qosInfo.getQosParaNum(),
                (recordLength - Constants.QOS_INFO_LENTH) / Constants.QOS_PARA_INFO_LENTH));
        // The parameter slice starts right after the base, and its length is a whole number of
        // parameter records, so split leaves nothing over.
        qosInfo.setQosCfgMap(byteArrayToQosCfgInfoMap(getSpecifyBytes(data, Constants.QOS_INFO_LENTH,
                paraNum * Constants.QOS_PARA_INFO_LENTH), byteOrder));
        return qosInfo;
    }

    public static List<NorvaVelQosInfo> byteArrayToQosInfoList(byte[] data, ByteOrder byteOrder, int recordLength) {
        List<NorvaVelQosInfo> qosInfos = new ArrayList<NorvaVelQosInfo>();
        for (byte[] record : split(data, recordLength)) {
            qosInfos.add(byteArrayToQosInfo(record, byteOrder, recordLength));
        }
        return qosInfos;
    }

    public static Map<String, NorvaVelQosCfgInfo> byteArrayToQosCfgInfoMap(byte[] data, ByteOrder byteOrder) {
        Map<String, NorvaVelQosCfgInfo> cfgMap = new HashMap<String, NorvaVelQosCfgInfo>();
        for (byte[] record : split(data, Constants.QOS_PARA_INFO_LENTH)) {
            NorvaVelQosCfgInfo cfgInfo = new NorvaVelQosCfgInfo();
            decode(cfgInfo, record, byteOrder);
            // Parameters are keyed by their key, so a repeated key keeps only the last one.
            cfgMap.put(cfgInfo.getKey(), cfgInfo);
        }
        return cfgMap;
    }

    public static List<NorvaVelVolumeDetailInfo> byteArrayToVolumeDetailInfoList(byte[] data, ByteOrder byteOrder) {
        List<NorvaVelVolumeDetailInfo> volumes = new ArrayList<NorvaVelVolumeDetailInfo>();
        for (byte[] record : split(data, Constants.VOLUME_DETAIL_INFO_LENGTH)) {
            NorvaVelVolumeDetailInfoReserve reserve = new NorvaVelVolumeDetailInfoReserve();
            decode(reserve, record, byteOrder);
            NorvaVelVolumeDetailInfo volume = new NorvaVelVolumeDetailInfo();
            // The detail beans go through the plain volume copy, and only the wwn is added on top.
            transReservevolumeInfo(reserve, volume);
            volume.setWwn(reserve.getWwn());
            volumes.add(volume);
        }
        return volumes;
    }

    /**
     * Drops volumes being deleted or migrated, which the caller must not see.
     */
    public static Map<String, NorvaVelVolumeInfo> filterVolume(Map<String, NorvaVelVolumeInfo> volumeMap) {
        // Removing through values() deletes the matching entries from the map passed in, so the
        // argument itself is changed and returned rather than copied.
        volumeMap.values().removeIf(volume -> isHidden(volume.getVolName(), volume.getStatus()));
        return volumeMap;
    }

    public static Map<String, NorvaVelSnapInfo> filterSnap(Map<String, NorvaVelSnapInfo> snapMap) {
        snapMap.values().removeIf(snap -> isHidden(snap.getSnapName(), snap.getStatus()));
        return snapMap;
    }

    public static Map<String, NorvaVelBitmapVolumeInfo> filterBitmapVolume(
            Map<String, NorvaVelBitmapVolumeInfo> bitmapMap) {
        bitmapMap.values().removeIf(bitmap -> isHidden(bitmap.getVolName(), bitmap.getStatus()));
        return bitmapMap;
    }

    public static int getPageNum(int totalNum, int pageSize) {
        // Integer ceiling division: 101 items at 10 per page give 110 / 10 = 11 pages, and 0 items
        // give 0.
        return (totalNum + pageSize - 1) / pageSize;
    }

    public static boolean isCreateEncryptedVolume(int encrypted, String cmkId, String authCredentials) {
        return Constants.VBS_VOLUME_ENCRYPTED == encrypted;
    }

    /**
     * The unchecked form callers of the facade see: same code, cause and description.
     */
    public static NorvaVelException convertNorvaVelExcep(NorvaVelExcep excep) {
        // NorvaVelErrorCode.toEnum maps the internal error to the public code, and the original
        // exception is kept as the cause.
        return new NorvaVelException(NorvaVelErrorCode.toEnum(excep.getError()), excep, excep.getDescription());
    }

    private static boolean isHidden(String name, int status) {
        // An entry is hidden when either status marks deletion, or when its name carries the
        // delete or migration-destination prefix; a null name is judged by status alone.
        return Constants.NORVAVEL_MAR_DEL_STATUS == status || Constants.NORVAVEL_VOLUME_DELETING_STATUS == status
                || (null != name && (name.startsWith(Constants.DEL_VOL_PREFIX)
                || name.startsWith(Constants.MIG_DST_VOL_PREFIX)));
    }

    private static List<byte[]> split(byte[] data, int recordLength) {
        List<byte[]> records = new ArrayList<byte[]>();
        // Only whole records are taken: 500 bytes with a 232-byte length give two records, and the
        // last 36 bytes are dropped.
        for (int offset = 0; offset + recordLength <= data.length; offset += recordLength) {
            records.add(Arrays.copyOfRange(data, offset, offset + recordLength));
        }
        return records;
    }

    private static void decode(SerialAttributes bean, byte[] record, ByteOrder byteOrder) {
        try {
            byteArrayToBean(bean, record, byteOrder);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOGGER.error("byte array to java bean error", e);
            throw new NorvaVelExcep(NorvaVelError.PARSE_MSG_ERROR, e, "byte array to java bean error");
        }
    }

    private static String toText(byte[] data, int offset, int width) {
        int end = offset;
        // Scans for a zero terminator inside the field: "vol1" followed by zero padding gives
        // "vol1", and a field with no zero byte gives all width bytes.
        while (end < offset + width && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static Method findSetter(Object bean, String setterName) {
        // getMethods covers public methods, inherited ones included; the first one with this name
        // and one parameter is used, whatever its parameter type.
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setterName) && 1 == method.getParameterTypes().length) {
                return method;
            }
        }
        throw new NorvaVelExcep(NorvaVelError.NO_SUCH_ATTRIBUTE_ERROR, "no setter " + setterName);
    }

    private static Object convert(Object value, Class<?> type) {
        // Strings and other values that are not numbers pass through unchanged, as do numbers
        // whose target is not one of the four integer types.
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (int.class == type || Integer.class == type) {
            return number.intValue();
        } else if (long.class == type || Long.class == type) {
            return number.longValue();
        } else if (short.class == type || Short.class == type) {
            return number.shortValue();
        } else if (byte.class == type || Byte.class == type) {
            return number.byteValue();
        }
        return value;
    }
}
