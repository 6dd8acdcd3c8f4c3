/*
 * Converts short, int, long and string values into byte arrays in a chosen byte order for TLV
 * encoding, and wraps Thread.sleep. Each converter returns an empty array rather than throwing
 * when the byte order or value is null. Strings ignore the byte order because their UTF-8 bytes
 * have no order to swap.
 */
package com.norvavel.om.client.storageservice.tlv;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

public final class Utils
{
    
    private static final Logger LOGGER = Logger.getLogger(Utils.class);
    
    /**
     * Shift amounts that move each byte of a value into the lowest 8 bits before the byte cast.
     */
    private static final byte ONE_BYTE_BITS = 8;
    
    private static final byte TWO_BYTE_BITS = 16;
    
    private static final byte THREE_BYTE_BITS = 24;
    
    private static final byte FOUR_BYTE_BITS = 32;
    
    private static final byte FIVE_BYTE_BITS = 40;
    
    private static final byte SIX_BYTE_BITS = 48;
    
    private static final byte SEVEN_BYTE_BITS = 56;
    
    /**
     * As a byte this is 0xFF; in "value & BYTE_MAX_VALUE" it widens to -1L with all bits set, so
     * the AND keeps the value as is and the (byte) cast is what keeps the low 8 bits.
     */
    private static final byte BYTE_MAX_VALUE = -1;
    
    private static final byte SHORT_JAVA_BYTES = 2;
    
    private static final byte INT_JAVA_BYTES = 4;
    
    private static final byte LONG_JAVA_BYTES = 8;
    
    private Utils() {
        // Nothing to do.
    }
    
    /**
     * 将short转换为字节数组.
     * 
     * @param value
     *            数据源
     * @param peerOrder
     *            执行转换机器的字节序
     * @return 转换结果
     */
    public static byte[] shortToByteArray(short value, ByteOrder peerOrder) {
        // Counts written bytes; it only feeds the debug log, ending at 2 here.
        byte pos = 0;
        
        if (null == peerOrder) {
            LOGGER.error("peerOrder is null");
            return new byte[0];
        }
        
        byte[] array = new byte[SHORT_JAVA_BYTES];
        // ByteOrder has only the two constants, so they are compared by identity.
        if (ByteOrder.BIG_ENDIAN == peerOrder) {
            // High byte first: 0x1234 becomes {0x12, 0x34}; little-endian below gives {0x34,
            // 0x12}.
            array[pos++] = (byte)(value >> ONE_BYTE_BITS);
            array[pos++] = (byte)(value);
            LOGGER.debug(pos);
            
        } else if (ByteOrder.LITTLE_ENDIAN == peerOrder) {
            array[pos++] = (byte)(value);
            array[pos++] = (byte)(value >> ONE_BYTE_BITS);
            LOGGER.debug(pos);
            
        } else {
            LOGGER.error("peerOrder is invlaid.");
            return new byte[0];
        }
        
        return array;
    }
    
    /**
     * 将int转换为字节数组.
     * 
     * @param value
     *            数据源
     * @param peerOrder
     *            执行转换机器的字节序
     * @return 转换结果
     */
    public static byte[] intToByteArray(int value, ByteOrder peerOrder) {
        byte pos = 0;
        
        if (null == peerOrder) {
            LOGGER.error("peerOrder is null");
            return new byte[0];
        }
        
        byte[] array = new byte[INT_JAVA_BYTES];
        if (ByteOrder.BIG_ENDIAN == peerOrder) {
            // 0x01020304 becomes 01 02 03 04 here and 04 03 02 01 below. The cast keeps only the
            // low 8 bits, so the sign bits brought in by shifting a negative value do not matter.
            array[pos++] = (byte)(value >> THREE_BYTE_BITS);
            array[pos++] = (byte)(value >> TWO_BYTE_BITS);
            array[pos++] = (byte)(value >> ONE_BYTE_BITS);
            array[pos++] = (byte)value;
            LOGGER.debug(pos);
            
        } else if (ByteOrder.LITTLE_ENDIAN == peerOrder) {
            array[pos++] = (byte)value;
            array[pos++] = (byte)(value >> ONE_BYTE_BITS);
            array[pos++] = (byte)(value >> TWO_BYTE_BITS);
            array[pos++] = (byte)(value >> THREE_BYTE_BITS);
            LOGGER.debug(pos);
            
        } else {
            LOGGER.error("peerOrder is invlaid. peerOrder=" + peerOrder);
            return new byte[0];
        }
        
        return array;
    }
    
    /**
     * 将long转换为字节数组.
     * 
     * @param value
     *            数据源
     * @param peerOrder
     *            执行转换机器的字节序
     * @return 转换结果
     */
    public static byte[] longToByteArray(long value, ByteOrder peerOrder) {
        byte pos = 0;
        
        if (null == peerOrder) {
            LOGGER.error("peerOrder is null");
            return new byte[0];
        }
        
        byte[] array = new byte[LONG_JAVA_BYTES];
        if (ByteOrder.BIG_ENDIAN == peerOrder) {
            // Same scheme over 8 bytes, from the top byte (shift 56) down to the lowest.
            array[pos++] = (byte)((value >> SEVEN_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> SIX_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> FIVE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> FOUR_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> THREE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> TWO_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> ONE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)(value & BYTE_MAX_VALUE);
            LOGGER.debug(pos);
            
        } else if (ByteOrder.LITTLE_ENDIAN == peerOrder) {
            array[pos++] = (byte)(value & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> ONE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> TWO_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> THREE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> FOUR_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> FIVE_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> SIX_BYTE_BITS) & BYTE_MAX_VALUE);
            array[pos++] = (byte)((value >> SEVEN_BYTE_BITS) & BYTE_MAX_VALUE);
            LOGGER.debug(pos);
            
        } else {
            LOGGER.error("peerOrder is invlaid. peerOrder=" + peerOrder);
            return new byte[0];
        }
        
        return array;
    }
    
    /**
     * 将字符串转换为字节数组.
     * 
     * @param value
     *            数据源
     * @param peerOrder
     *            执行转换机器的字节序
     * @return 转换结果
     */
    public static byte[] stringToByteArray(String value, ByteOrder peerOrder) {
        // A null value gives an empty array before the byte order is checked.
        if (null == value) {
            LOGGER.error("value is null");
            return new byte[0];
        }
        
        if (null == peerOrder) {
            LOGGER.error("peerOrder is null");
            return new byte[0];
        }
        
        try {
            // No terminator is added here; callers append "\0" themselves when one is needed.
            return value.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("peerOrder is null, " + e.getMessage());
            return new byte[0];
        }
    }
    
    /**
     * 封装等待逻辑.
     * 
     * @param millis
     *            等待时长
     */
    public static void sleepTime(long millis) {
        // A negative millis makes Thread.sleep throw IllegalArgumentException, which is not caught
        // here.
        try {
            // The interrupt is logged and not rethrown; the flag is set again so callers see it.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            LOGGER.error("sleep InterruptedException", e);
            Thread.currentThread().interrupt();
        }
        
    }
    
}
