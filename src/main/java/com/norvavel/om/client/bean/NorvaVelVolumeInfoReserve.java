/*
 * Holds the fields of one volume record and describes, through getAttributeSerial, how each field
 * maps to a fixed-width typed slot and to the setter that fills it. The list order there differs
 * from the field order in the class: poolId and createTime come last, after reserveString and
 * dsType. The getters and setters only copy values, and nothing here checks ranges or relations
 * between fields. toString prints every field except reserveString.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelVolumeInfoReserve implements SerialAttributes {
    // 卷名
    private String volName;
    // bitmap卷的父卷名
    private String fatherName;
    // 卷的状态
    private int status;
    // 卷的大小
    private int volSize;
    // 卷实际大小
    private int realSize;

    /**
     * Fills the 7-wide STRING slot that getAttributeSerial places between rwRight and dsType.
     */
    private String reserveString;
    // 存储池id
    private int poolId;
    // 卷创建时间
    private long createTime;
    // 加密标识位 0：不加密 1：加密
    private short encryptFlag;
    // 0:no host bind, lun id>0 is unique number which lun belong to host
    // when bind.
    private int lunId;
    // lld记录进展
    private byte lldProgress;
    // 权限属性，0 可读可写，1只读
    private byte rwRight;

    /**
     * One-byte slot that follows reserveString in the attribute list, ahead of poolId.
     */
    private byte dsType;

    @Override
    public String toString() {
        // The label reads NorvaVelVolumeInfo rather than the class name, and encryptFlag and lunId
        // appear as encrypt_flag and lun_id; a null name prints as the text null.
        return "NorvaVelVolumeInfo [volName=" + volName + ", fatherName="
                + fatherName + ", status=" + status + ", volSize=" + volSize
                + ", realSize=" + realSize + ", poolId=" + poolId
                + ", createTime=" + createTime + ", encrypt_flag="
                + encryptFlag + ", lun_id=" + lunId 
                + ", lldProgress=" + lldProgress  		
                + ", rwRight=" + rwRight 
                + ", dsType=" + dsType 
                + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // Builds a new list on each call, and each entry gives a width, a base type, the field
        // name and the setter name. Widths for the numeric types match their Java sizes (int 4,
        // short 2, byte 1, long 8), and the strings get fixed widths of 96 and 7. All thirteen
        // widths add up to 232 (96+96+4+4+4+2+4+1+1+7+1+4+8).
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(96,
                BaseTypeEnum.STRING, "volName", "setVolName"));

        arrList.add(new NorvaVelAttribute(96,
                BaseTypeEnum.STRING, "fatherName", "setFatherName"));

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "status",
                "setStatus"));

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "volSize",
                "setVolSize"));

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "realSize",
                "setRealSize"));
        
        // encryptFlag is the only 2-wide entry, matching its short field and short setter.
        arrList.add(new NorvaVelAttribute(2, BaseTypeEnum.SHORT, "encryptFlag",
                "setEncryptFlag"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "lunId",
                "setLunId"));
        // The setter name keeps the lowercase spelling setlldProgress, the same as the method
        // below, so renaming one without the other breaks their match.
        arrList.add(new NorvaVelAttribute(1, BaseTypeEnum.BYTE, "lldProgress",
                "setlldProgress"));
        arrList.add(new NorvaVelAttribute(1, BaseTypeEnum.BYTE, "rwRight",
                "setRwRight"));
        // Entries come back in the order they are added, so reserveString and dsType precede
        // poolId and createTime here.
        arrList.add(new NorvaVelAttribute(7, BaseTypeEnum.STRING, "reserveString",
                "setReserveString"));
        arrList.add(new NorvaVelAttribute(1, BaseTypeEnum.BYTE, "dsType",
                "setDsType"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId",
                "setPoolId"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "createTime",
                "setCreateTime"));
                
        return arrList;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVolSize() {
        return volSize;
    }

    public void setVolSize(int volSize) {
        this.volSize = volSize;
    }

    public int getRealSize() {
        return realSize;
    }

    public void setRealSize(int realSize) {
        this.realSize = realSize;
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getReserveString() {
        return reserveString;
    }

    public void setReserveString(String reserveString) {
        this.reserveString = reserveString;
    }
    
    public short getEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(short encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public int getLunId() {
        return lunId;
    }

    public void setLunId(int lunId) {
        this.lunId = lunId;
    }
    /**
     * Follows the same lowercase spelling as setlldProgress, which the attribute list names as a
     * string.
     */
    public byte getlldProgress() {
	    	return lldProgress;
    }

    public void setlldProgress(byte newLldProgress) {
	    	lldProgress= newLldProgress;
    }
    
    public byte getRwRight() {
    	return rwRight;
    }
    
    public void setRwRight(byte newRwRight) {
    	rwRight = newRwRight;
    }
    
    public byte getDsType() {
        return dsType;
    }

    public void setDsType(byte newDsType) {
        dsType  = newDsType;
    }

}
