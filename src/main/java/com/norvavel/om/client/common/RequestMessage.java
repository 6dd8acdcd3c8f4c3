/*
 * Request from visitor to agent; its CommonMessage header carries the command type, set through
 * setCommandType.
 */
package com.norvavel.om.client.common;

/**
 * <p/>
 * Visitor 发往Agent 的数据格式类
 */
public class RequestMessage extends CommonMessage
{
    public RequestMessage()
    {
        super();
    }

    public RequestMessage(final int cmdType, final int len, final byte[] value)
    {
        super(cmdType, len, value);
    }

    public void setCommandType(int type)
    {
        this.setHeader(type);
    }
}
