package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报OSD的QOS信息里面的单个属性信息 
 */
public class NorvaVelQosCfgInfoReserve implements SerialAttributes
{
    /**
     *key
     */
    private String key;
    /**
     * value 信息
     */
    private long value;
    
    /**
     * toString
     */
    @Override
    public String toString()
    {
        // Formats the fields directly instead of going through a toSimpleString helper.
        return "NorvaVelQosCfgRerverse [key =" + key +",value=" + value + "]";
    }
    
    
    /**
     * 返回字段长度序列
     * @return ArrayList
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
		// Same 32-byte key and 8-byte value layout as NorvaVelQosCfgInfo, 40 bytes in all. It is
		// built separately, so a change to one list does not reach the other.
		List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
		arrList.add(new NorvaVelAttribute(32, BaseTypeEnum.STRING,
				"key", "setKey"));
		arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG,
                "value", "setValue"));
		return arrList;
	}
    
    /**
     * getKey
     * @return key
     */
    public String getKey()
    {
        return key;
    }
    /**
     * getValue
     * @return value
     */
    public long getValue()
    {
        return value;
    }
    /**
     * setKey
     * @param key key
     */
    public void setKey(final String key)
    {
        this.key = key;
    }
    /**
     * setValue
     * @param value value
     */
    public void setValue(final long value)
    {
        this.value = value;
    }
}
