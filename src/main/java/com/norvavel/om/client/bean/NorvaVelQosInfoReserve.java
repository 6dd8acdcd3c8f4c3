package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报OSD的QOS信息 
 */
public class NorvaVelQosInfoReserve implements SerialAttributes
{
    /**
     * qos名称
     */
    private String qosName;
    
    /**
     * create_time
     */
    private long createTime;
    
    /**
     * qos_para_num
     */
    private int qosParaNum;
    
    /**
     * toString
     */
    @Override
    public String toString()
    {
        // Labels use qos_name, create_time and qos_para_num rather than the field names.
        return "NorvaVelQosInfoReserve [qos_name=" + qosName + ",create_time=" + createTime 
                + ",qos_para_num=" + qosParaNum + "]";
    }
    
    
    /**
     * 返回字段长度序列
     * @return ArrayList
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
		// Fixed layout in this order: qosName as a 64-byte string, createTime as 8 bytes,
		// qosParaNum as 4 bytes, 76 bytes in all. Unlike NorvaVelQosInfo, this structure holds no
		// per-key QoS entries.
		List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
		arrList.add(new NorvaVelAttribute(64, BaseTypeEnum.STRING,
				"qosName", "setQosName"));
		arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG,
				"createTime", "setCreateTime"));
		arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT,
				"qosParaNum", "setQosParaNum"));
		return arrList;
	}
    /**
     * getQosName
     * @return qosName
     */
    public String getQosName()
    {
        return qosName;
    }
    /**
     * getCreateTime
     * @return CreateTime
     */
    public long getCreateTime()
    {
        return createTime;
    }
    /**
     * getQosParaNum
     * @return QosParaNum
     */
    public int getQosParaNum()
    {
        return qosParaNum;
    }
    /**
     * qosName
     * @param qosName qosName
     */
    public void setQosName(final String qosName)
    {
        this.qosName = qosName;
    }
    /**
     * createTime
     * @param createTime createTime
     */
    public void setCreateTime(final long createTime)
    {
        this.createTime = createTime;
    }
    /**
     * qosParaNum
     * @param qosParaNum qosParaNum
     */
    public void setQosParaNum(final int qosParaNum)
    {
        this.qosParaNum = qosParaNum;
    }
    

}
