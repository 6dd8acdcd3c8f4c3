package com.norvavel.om.client.common;

import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.util.CommonUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <p/>
 * One message exchanged with the agent: an int header, the body length and the body. Writers
 * append at the position and move position and length; readers read at the position and move it.
 */
public class CommonMessage
{
    private static final int INITIAL_CAPACITY = 256;

    private int header;

    private int length;

    private int pos;

    private byte[] msgBody;

    public CommonMessage()
    {
        this.msgBody = new byte[INITIAL_CAPACITY];
    }

    public CommonMessage(final int header, final int length, final byte[] body)
    {
        this.header = header;
        this.length = length;
        this.msgBody = (null == body) ? new byte[0] : body;
    }

    public int getHeader()
    {
        return header;
    }

    public void setHeader(int header)
    {
        this.header = header;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    /**
     * The first length bytes; a gap left by moving length and position reads as zeros.
     */
    public byte[] getMsgBody()
    {
        return Arrays.copyOf(msgBody, length);
    }

    public void setMsgBody(byte[] msgBody)
    {
        this.msgBody = msgBody;
        this.length = msgBody.length;
    }

    /**
     * IPv4 as its 4 bytes in the given order, IPv6 as its 16 bytes, in a 16-byte field.
     */
    public void addIpToMsgBody(String ip, ByteOrder byteOrder)
    {
        byte[] field = new byte[Constants.IP_LENGTH];
        byte[] address = ipToBytes(ip);
        if (ByteOrder.LITTLE_ENDIAN == byteOrder)
        {
            for (int i = 0; i < address.length / 2; i++)
            {
                byte tmp = address[i];
                address[i] = address[address.length - 1 - i];
                address[address.length - 1 - i] = tmp;
            }
        }
        System.arraycopy(address, 0, field, 0, address.length);
        put(field);
    }

    /**
     * UTF-8, cut to width and zero-padded; the byte order does not apply to text.
     */
    public void addStringToMsgBody(String value, int width, ByteOrder byteOrder)
    {
        byte[] field = new byte[width];
        if (null != value)
        {
            byte[] text = value.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, field, 0, Math.min(text.length, width));
        }
        put(field);
    }

    public void addIntToMsgBody(int value, ByteOrder byteOrder)
    {
        put(ByteBuffer.allocate(Constants.INT_BYTE_LENTH).order(byteOrder).putInt(value).array());
    }

    public void addShortToMsgBody(int value, ByteOrder byteOrder)
    {
        put(ByteBuffer.allocate(Constants.SHORT_BYTE_LENTH).order(byteOrder).putShort((short) value).array());
    }

    public void addLongToMsgBody(long value, ByteOrder byteOrder)
    {
        put(ByteBuffer.allocate(Constants.LONG_BYTE_LENTH).order(byteOrder).putLong(value).array());
    }

    public void addByteArrayToMsgBody(byte[] value, int len)
    {
        put(Arrays.copyOf(value, len));
    }

    public Integer getIntegerFromMsgBody(ByteOrder byteOrder)
    {
        return take(Constants.INT_BYTE_LENTH, byteOrder).getInt();
    }

    public short getShortFromMsgBody(ByteOrder byteOrder)
    {
        return take(Constants.SHORT_BYTE_LENTH, byteOrder).getShort();
    }

    public long getLongFromMsgBody(ByteOrder byteOrder)
    {
        return take(Constants.LONG_BYTE_LENTH, byteOrder).getLong();
    }

    /**
     * Null once the body is used up.
     */
    public Byte getByteFromMsgBody(ByteOrder byteOrder)
    {
        if (pos >= length)
        {
            return null;
        }
        return take(Constants.BYTE_BYTE_LENTH, byteOrder).get();
    }

    /**
     * Reads len bytes (fewer at the end of the body) and keeps the text before the first zero.
     */
    public String getStringFromMsgBody(int len, ByteOrder byteOrder)
    {
        int count = Math.max(0, Math.min(len, length - pos));
        byte[] field = Arrays.copyOfRange(msgBody, pos, pos + count);
        pos += count;
        int end = 0;
        while (end < field.length && field[end] != 0)
        {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }

    private void put(byte[] bytes)
    {
        int end = pos + bytes.length;
        if (end > msgBody.length)
        {
            msgBody = Arrays.copyOf(msgBody, Math.max(end, msgBody.length * 2));
        }
        System.arraycopy(bytes, 0, msgBody, pos, bytes.length);
        pos = end;
        length += bytes.length;
    }

    private ByteBuffer take(int size, ByteOrder byteOrder)
    {
        if (pos + size > length || pos + size > msgBody.length)
        {
            throw new NorvaVelExcep(NorvaVelError.MSG_FROM_AGENT_INCORRECT, "message body is too short");
        }
        ByteBuffer buffer = ByteBuffer.wrap(msgBody, pos, size).order(byteOrder);
        pos += size;
        return buffer;
    }

    private static byte[] ipToBytes(String ip)
    {
        if (!CommonUtils.isIpFormat(ip))
        {
            return new byte[0];
        }
        try
        {
            // a literal address is parsed without any name lookup
            return InetAddress.getByName(ip).getAddress();
        }
        catch (UnknownHostException e)
        {
            return new byte[0];
        }
    }
}
