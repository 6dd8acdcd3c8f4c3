/*
 * Holds one volume attachment record whose binary layout depends on the record length given to the
 * constructor. getAttributeSerial reads volumeLength on each call. At 196 it lists nodeId,
 * storageIpFamily, a 60-byte ips and devName; at any other value it lists nodeId, a 16-byte ips
 * and devName. volName and volumeLength never appear in the list, so they are set only through the
 * constructor or their setters.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelVolumeAttachInfo implements SerialAttributes
{
    private int nodeId;

    private String ips;

    private String volName;

    private String devName;

    private int volumeLength;

    private int storageIpFamily;

    /**
     * There is no no-argument constructor, so every instance must be built with a record length.
     */
    public NorvaVelVolumeAttachInfo(int volumeLength)
    {
        this.volumeLength = volumeLength;
    }

    @Override
	public String toString()
    {
        // storageIpFamily and volumeLength are not printed, while volName is printed even though
        // the layout never fills it.
        return "vol_name=" + volName + ",dev_name=" + devName + ",nid=" + nodeId
                + ",ip=" + ips;
    }
    
    @Override
    public List<NorvaVelAttribute> getAttributeSerial()
    {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"nodeId","setNodeId"));
        // a record length of 196 carries the IP family and a longer IP field
        if(volumeLength == 196)
        {
        	arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"storageIpFamily","setStorageIpFamily"));
        }
        // The widths trace as 4 + 4 + 60 + 128 = 196 in the long case and 4 + 16 + 128 = 148
        // otherwise, so the 196 test equals the sum of that branch's own entries.
        arrList.add(new NorvaVelAttribute(volumeLength == 196 ? 60 : 16,BaseTypeEnum.STRING,"ips","setIps"));
        arrList.add(new NorvaVelAttribute(128,BaseTypeEnum.STRING, "devName", "setDevName"));
        return arrList;
    }

    /** 
     * 获取nodeId 
     * @return 返回 nodeId 
     */
    public int getNodeId()
    {
        return nodeId;
    }

    /** 
     * 设置nodeId 
     * @param 对nodeId进行赋值 
     */
    public void setNodeId(int nodeId)
    {
        this.nodeId = nodeId;
    }

    /** 
     * 获取ips 
     * @return 返回 ips 
     */
    public String getIps()
    {
        return ips;
    }

    /** 
     * 设置ips 
     * @param 对ips进行赋值 
     */
    public void setIps(String ips)
    {
        this.ips = ips;
    }

    /** 
     * 获取volName 
     * @return 返回 volName 
     */
    public String getVolName()
    {
        return volName;
    }

    /** 
     * 设置volName 
     * @param 对volName进行赋值 
     */
    public void setVolName(String volName)
    {
        this.volName = volName;
    }

    /** 
     * 获取devName 
     * @return 返回 devName 
     */
    public String getDevName()
    {
        return devName;
    }

    /** 
     * 设置devName 
     * @param 对devName进行赋值 
     */
    public void setDevName(String devName)
    {
        this.devName = devName;
    }

    /** 
     * 获取volumeLength 
     * @return 返回 volumeLength 
     */
    public int getVolumeLength()
    {
        return volumeLength;
    }

    /** 
     * 设置volumeLength 
     * @param 对volumeLength进行赋值 
     */
    public void setVolumeLength(int volumeLength)
    {
        // Changing the length after construction switches the layout that later getAttributeSerial
        // calls return.
        this.volumeLength = volumeLength;
    }

	public int getStorageIpFamily() {
		return storageIpFamily;
	}

	public void setStorageIpFamily(int storageIpFamily) {
		this.storageIpFamily = storageIpFamily;
	}

}
