/*
 * Holds one volume record as a plain mutable bean and gives its twelve-entry binary layout, 225
 * bytes in all, through getAttributeSerial. The list order differs from the field order: lunId,
 * lldProgress, rwRight and dsType come right after encryptFlag and before poolId. wwn has no entry
 * in the list, so within this class it is filled only through setWwn. toSimpleString and
 * toSimpleStringWithNOWWN render the fields as text, and the first turns rwRight into a writable
 * flag.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelVolumeInfo implements SerialAttributes
{
    private String volName;

    private String fatherName;

    private int status;

    private int volSize;

    private int realSize;

    private int poolId;

    private long createTime;

    private short encryptFlag;

    private int lunId;

    private byte lldProgress;
    
    private byte rwRight;

    /**
     * Private to this class, so a subclass that declares its own wwn field does not share this
     * one.
     */
    private String wwn;
    
    private byte dsType;

    
    @Override
	public String toString()
    {
        // Calls toSimpleString through dynamic dispatch, so a subclass that overrides it changes
        // this output as well.
        return "NorvaVelVolumeInfo [" + toSimpleString() + "]";
    }

    
    @Override
    public List<NorvaVelAttribute> getAttributeSerial()
    {
        // Offsets trace as volName 0, fatherName 96, status 192, volSize 196, realSize 200,
        // encryptFlag 204, lunId 206, the three single bytes at 210 to 212, poolId 213 and
        // createTime 217, ending at 225.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"volName","setVolName"));
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"fatherName","setFatherName"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"status","setStatus"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"volSize","setVolSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"realSize","setRealSize"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"encryptFlag","setEncryptFlag"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"lunId","setLunId"));
        // The setter string is setlldProgress with a lower-case l, matching the setlldProgress
        // method below letter for letter.
        arrList.add(new NorvaVelAttribute(1,BaseTypeEnum.BYTE,"lldProgress","setlldProgress"));
        arrList.add(new NorvaVelAttribute(1,BaseTypeEnum.BYTE,"rwRight","setRwRight"));
        arrList.add(new NorvaVelAttribute(1,BaseTypeEnum.BYTE,"dsType","setDsType"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"poolId","setPoolId"));

        arrList.add(new NorvaVelAttribute(8,BaseTypeEnum.LONG,"createTime","setCreateTime"));
        return arrList;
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
     * 获取fatherName 
     * @return 返回 fatherName 
     */
    public String getFatherName()
    {
        return fatherName;
    }

    /** 
     * 设置fatherName 
     * @param 对fatherName进行赋值 
     */
    public void setFatherName(String fatherName)
    {
        this.fatherName = fatherName;
    }

    /** 
     * 获取status 
     * @return 返回 status 
     */
    public int getStatus()
    {
        return status;
    }

    /** 
     * 设置status 
     * @param 对status进行赋值 
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /** 
     * 获取volSize 
     * @return 返回 volSize 
     */
    public int getVolSize()
    {
        return volSize;
    }

    /** 
     * 设置volSize 
     * @param 对volSize进行赋值 
     */
    public void setVolSize(int volSize)
    {
        this.volSize = volSize;
    }

    /** 
     * 获取realSize 
     * @return 返回 realSize 
     */
    public int getRealSize()
    {
        return realSize;
    }

    /** 
     * 设置realSize 
     * @param 对realSize进行赋值 
     */
    public void setRealSize(int realSize)
    {
        this.realSize = realSize;
    }

    /** 
     * 获取poolId 
     * @return 返回 poolId 
     */
    public int getPoolId()
    {
        return poolId;
    }

    /** 
     * 设置poolId 
     * @param 对poolId进行赋值 
     */
    public void setPoolId(int poolId)
    {
        this.poolId = poolId;
    }

    /** 
     * 获取createTime 
     * @return 返回 createTime 
     */
    public long getCreateTime()
    {
        return createTime;
    }

    /** 
     * 设置createTime 
     * @param 对createTime进行赋值 
     */
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public short getEncryptFlag()
    {
        return encryptFlag;
    }

    public void setEncryptFlag(short encryptFlag)
    {
        this.encryptFlag = encryptFlag;
    }

    /** 
     * 获取lunId 
     * @return 返回 lunId 
     */
    public int getLunId()
    {
        return lunId;
    }

    /** 
     * 设置lunId 
     * @param 对lunId进行赋值 
     */
    public void setLunId(int lunId)
    {
        this.lunId = lunId;
    }

	public byte getlldProgress() {
		return lldProgress;
	}

	public void setlldProgress(byte newLldProgress) {
		this.lldProgress = newLldProgress;
	}

	public byte getRwRight() {
		return rwRight;
	}

	public void setRwRight(byte newRwRight) {
		this.rwRight = newRwRight;
	}

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

    public byte getDsType() {
        return dsType;
    }

    public void setDsType(byte newDsType) {
        this.dsType = newDsType;
    }

	public String toSimpleString()
    {
		// Only an rwRight of exactly 2 gives false; 0, 1 or any other value, negative bytes
		// included, prints rw_right=true, so the raw byte is never shown.
		boolean writable = false;
		
		// a rwRight of 2 marks the volume as not writable
		if (rwRight == 2)
		{
			writable= false;
		}
		else
		{
			writable= true;
		}
		
        // dsType is never printed, and a null wwn prints as the text null.
        return "vol_name=" + volName + ",father_name=" + fatherName + ",status="
                + status + ",vol_size=" + volSize + ",real_size=" + realSize
                + ",pool_id=" + poolId + ",create_time=" + createTime + ",encrypt_flag="
                + encryptFlag + ",lun_id=" + lunId + ",lld_progress=" + lldProgress + ",rw_right="
                + writable + ",wwn=" + wwn  
                + "";
    }
    
    /**
     * Leaves out lld_progress, rw_right, dsType and wwn; the remaining keys match toSimpleString.
     */
    public String toSimpleStringWithNOWWN()
    {
        return "vol_name=" + volName + ",father_name=" + fatherName + ",status="
                + status + ",vol_size=" + volSize + ",real_size=" + realSize
                + ",pool_id=" + poolId + ",create_time=" + createTime + ",encrypt_flag="
                + encryptFlag + ",lun_id=" + lunId 
                + "";
    }

}
