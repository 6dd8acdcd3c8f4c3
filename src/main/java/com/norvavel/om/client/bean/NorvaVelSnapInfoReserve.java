/*
 * Holds one snapshot record in the layout that ends with a 5-byte reserve string, with the same
 * plain mutable getters and setters as the record without it. getAttributeSerial lists fourteen
 * entries, and toString renders the fields for text output. No method checks or converts a value,
 * so null strings and any numbers are stored as given.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Same fields and order as NorvaVelSnapInfo, plus a 5-byte reserveString after snapId. There is no
 * wwn field.
 */
public class NorvaVelSnapInfoReserve implements SerialAttributes
{
    private String snapName;

    private String fatherName;

    private int status;

    private int snapSize;

    private int realSize;

    private int poolId;

    private int deletePrority;

    private long createTime;

    /**
     * Declared after createTime, but getAttributeSerial places it last, at byte offset 231; the
     * list order, not the declaration order, sets its position.
     */
    private String reserveString;

    private short encryptFlag;

    private byte smartCacheFlag;

    private int treeId;

    private short branchId;

    private short snapId;


    /**
     * Output starts with the label NorvaVelSnapInfo, the same label as the snapshot class without
     * the reserve, and leaves out reserveString. Keys here are camelCase, apart from encrypt_flag.
     */
    @Override
	public String toString() {
        return "NorvaVelSnapInfo [snapName=" + snapName + ", fatherName="
                + fatherName + ", status=" + status + ", snapSize=" + snapSize
                + ", realSize=" + realSize + ", poolId=" + poolId
                + ", deletePrority=" + deletePrority + ", createTime="
                + createTime + ", encrypt_flag=" + encryptFlag + ", smartCacheFlag=" + smartCacheFlag + ", treeId=" + treeId +
                ", branchId=" + branchId +", snapId=" + snapId + "]";
    }


    /**
     * Returns a fresh list on each call. The shared fields sit at the same offsets as in the
     * layout without the reserve, for example snapName at 0, createTime at 212 and snapId at 229.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial()
    {
        // The first thirteen entries match NorvaVelSnapInfo one for one (231 bytes). With the 5-byte
        // reserve the total is 236.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        // Each setter name is a plain string that spells a public method of this class, for
        // example setReserveString below; nothing ties the two together at compile time, so a
        // rename has to change both.
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"snapName","setSnapName"));
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"fatherName","setFatherName"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"status","setStatus"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"snapSize","setSnapSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"realSize","setRealSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"poolId","setPoolId"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"deletePrority","setDeletePrority"));
        arrList.add(new NorvaVelAttribute(8,BaseTypeEnum.LONG,"createTime","setCreateTime"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"encryptFlag","setEncryptFlag"));
        arrList.add(new NorvaVelAttribute(1,BaseTypeEnum.BYTE,"smartCacheFlag","setSmartCacheFlag"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"treeId","setTreeId"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"branchId","setBranchId"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"snapId","setSnapId"));
        // The width of 5 makes the reserve the only string here shorter than 96 bytes; it runs
        // from offset 231 to 236.
        arrList.add(new NorvaVelAttribute(5,BaseTypeEnum.STRING, "reserveString", "setReserveString"));
        return arrList;
    }

    /** 
     * 获取snapName 
     * @return 返回 snapName 
     */
    public String getSnapName() {
        return snapName;
    }

    /** 
     * 设置snapName 
     * @param 对snapName进行赋值 
     */
    public void setSnapName(String snapName) {
        this.snapName = snapName;
    }

    /** 
     * 获取fatherName 
     * @return 返回 fatherName 
     */
    public String getFatherName() {
        return fatherName;
    }

    /** 
     * 设置fatherName 
     * @param 对fatherName进行赋值 
     */
    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    /** 
     * 获取status 
     * @return 返回 status 
     */
    public int getStatus() {
        return status;
    }

    /** 
     * 设置status 
     * @param 对status进行赋值 
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /** 
     * 获取snapSize 
     * @return 返回 snapSize 
     */
    public int getSnapSize() {
        return snapSize;
    }

    /** 
     * 设置snapSize 
     * @param 对snapSize进行赋值 
     */
    public void setSnapSize(int snapSize) {
        this.snapSize = snapSize;
    }

    /** 
     * 获取realSize 
     * @return 返回 realSize 
     */
    public int getRealSize() {
        return realSize;
    }

    /** 
     * 设置realSize 
     * @param 对realSize进行赋值 
     */
    public void setRealSize(int realSize) {
        this.realSize = realSize;
    }

    /** 
     * 获取poolId 
     * @return 返回 poolId 
     */
    public int getPoolId() {
        return poolId;
    }

    /** 
     * 设置poolId 
     * @param 对poolId进行赋值 
     */
    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    /** 
     * 获取deletePrority 
     * @return 返回 deletePrority 
     */
    public int getDeletePrority() {
        return deletePrority;
    }

    /** 
     * 设置deletePrority 
     * @param 对deletePrority进行赋值 
     */
    public void setDeletePrority(int deletePrority) {
        this.deletePrority = deletePrority;
    }

    /** 
     * 获取createTime 
     * @return 返回 createTime 
     */
    public long getCreateTime() {
        return createTime;
    }

    /** 
     * 设置createTime 
     * @param 对createTime进行赋值 
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getReserveString()
    {
        return reserveString;
    }

    /**
     * Stores the string as given; nothing here trims or pads it to the 5 bytes the layout
     * reserves.
     */
    public void setReserveString(String reserveString)
    {
        this.reserveString = reserveString;
    }

    public short getEncryptFlag()
    {
        return encryptFlag;
    }

    public void setEncryptFlag(short encryptFlag)
    {
        this.encryptFlag = encryptFlag;
    }

    public byte getSmartCacheFlag() {
        return smartCacheFlag;
    }

    public void setSmartCacheFlag(byte smartCacheFlag) {
        this.smartCacheFlag = smartCacheFlag;
    }

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

    public short getBranchId() {
        return branchId;
    }

    public void setBranchId(short branchId) {
        this.branchId = branchId;
    }

    public short getSnapId() {
        return snapId;
    }

    public void setSnapId(short snapId) {
        this.snapId = snapId;
    }

}
