package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报OSD的QOS信息里面的单个属性信息
 */
public class NorvaVelQosCfgInfo implements SerialAttributes {
    /**
     * key
     */
    private String key;
    /**
     * value
     */
    private long value;

    /**
     * toString
     */
    @Override
    public String toString() {
        // Wraps toSimpleString in brackets. For example, key "a" with value 5 gives
        // "NorvaVelQosCfgInfo [key=a,value=5]".
        return "NorvaVelQosCfgInfo [" + toSimpleString() + "]";
    }


    /**
     * 返回字段长度序列
     * 
     * @return ArrayList
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        // key is a fixed 32-byte string and value an 8-byte long, 40 bytes in all, in this order.
        arrList.add(new NorvaVelAttribute(32, BaseTypeEnum.STRING,
                "key", "setKey"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG,
                "value", "setValue"));
        return arrList;
    }

    /**
     * To simple string。
     * 
     * @return string
     */
    public String toSimpleString() {
        // A null key prints as "null".
        return new StringBuilder().append("key=").append(key).append(",value=").append(value)
                .append("").toString();
    }

    /**
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return value
     */
    public long getValue() {
        return value;
    }

    /**
     * @param inputKey
     *            inputKey
     */
    public void setKey(final String inputKey) {
        this.key = inputKey;
    }

    /**
     * @param inputValue
     *            inputValue
     */
    public void setValue(final long inputValue) {
        this.value = inputValue;
    }
}
