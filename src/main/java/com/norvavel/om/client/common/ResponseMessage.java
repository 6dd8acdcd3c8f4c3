/*
 * Agent reply that reuses the CommonMessage header as the result code, read and written through
 * getResult and setResult; toString prints the header, length and body bytes as a list.
 */
package com.norvavel.om.client.common;

import java.util.Arrays;

/**
 * <p/>
 * Agent 返回给 Visitor 的数据信息类
 */
public class ResponseMessage extends CommonMessage
{

    public ResponseMessage()
    {
    }

    public ResponseMessage(final int result, final int len, final byte[] value)
    {
        super(result, len, value);
    }

    public int getResult()
    {
        return this.getHeader();
    }

    public void setResult(int result)
    {
        this.setHeader(result);
    }

    @Override
    public String toString()
    {
        return "ResponseMessage [header=" + getHeader() + ", length=" + getLength() + ", msgBody="
            + Arrays.toString(getMsgBody()) + "]";
    }

}
