/*
 * Holds one snapshot record as a plain mutable bean and describes its binary layout through
 * getAttributeSerial. That layout is a list of thirteen entries, each giving a byte width, a type
 * tag, a field name and the name of its setter. The widths add up to 231 bytes: two 96-byte
 * strings, five ints, a long, a short, a byte, an int and two more shorts. The getters and setters
 * are plain field access with no checks, so any value, null strings included, is kept as given.
 * toString and toSimpleString render every field, wwn included, as name=value text.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelSnapInfo implements SerialAttributes
{
    private String snapName;

    private String fatherName;

    private int status;

    private int snapSize;

    private int realSize;

    private int poolId;

    private int deletePrority;

    private long createTime;

    private short encryptFlag;

    private byte smartCacheFlag;

    private int treeId;

    private short branchId;

    private short snapId;
    
    /**
     * wwn has no entry in getAttributeSerial, so it is not part of the 231-byte layout; within
     * this class only setWwn assigns it.
     */
    private String wwn;

    @Override
	public String toString()
    {
        // Wraps toSimpleString, so any field added there shows up here too.
        return "NorvaVelSnapInfo [" + toSimpleString() + "]";
    }
    
    /**
     * Builds a new list on every call, so a caller may change the returned list without affecting
     * later calls. The list order, which here follows the field declarations, sets each field's
     * position: snapName at 0, status at 192, createTime at 212, treeId at 223 and snapId at 229,
     * ending at 231.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial()
    {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        // The setter names are plain strings that nothing checks at compile time, so renaming a
        // field or setter below means editing the matching string here as well.
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"snapName","setSnapName"));
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"fatherName","setFatherName"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"status","setStatus"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"snapSize","setSnapSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"realSize","setRealSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"poolId","setPoolId"));
        // The name and setter keep the spelling deletePrority to match the field and its methods,
        // while toSimpleString prints the key as delete_priority.
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"deletePrority","setDeletePrority"));
        arrList.add(new NorvaVelAttribute(8,BaseTypeEnum.LONG,"createTime","setCreateTime"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"encryptFlag","setEncryptFlag"));
        arrList.add(new NorvaVelAttribute(1,BaseTypeEnum.BYTE,"smartCacheFlag","setSmartCacheFlag"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"treeId","setTreeId"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"branchId","setBranchId"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"snapId","setSnapId"));
        return arrList;
    }

    /** 
     * 获取snapName 
     * @return 返回 snapName 
     */
    public String getSnapName()
    {
        return snapName;
    }

    /** 
     * 设置snapName 
     * @param 对snapName进行赋值 
     */
    public void setSnapName(String snapName)
    {
        this.snapName = snapName;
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
     * 获取snapSize 
     * @return 返回 snapSize 
     */
    public int getSnapSize()
    {
        return snapSize;
    }

    /** 
     * 设置snapSize 
     * @param 对snapSize进行赋值 
     */
    public void setSnapSize(int snapSize)
    {
        this.snapSize = snapSize;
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
     * 获取deletePrority 
     * @return 返回 deletePrority 
     */
    public int getDeletePrority()
    {
        return deletePrority;
    }

    /** 
     * 设置deletePrority 
     * @param 对deletePrority进行赋值 
     */
    public void setDeletePrority(int deletePrority)
    {
        this.deletePrority = deletePrority;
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
    
    public String getWwn()
    {
        return wwn;
    }

    public void setWwn(String wwn)
    {
        this.wwn = wwn;
    }

    /**
     * Keys are mostly snake_case and do not always match the field names: smartCacheFlag stays
     * camelCase and deletePrority prints as delete_priority. A null string field prints as the
     * text null through string concatenation.
     */
    public String toSimpleString()
    {
        return "snap_name=" + snapName + ",father_name=" + fatherName + ",status="
                + status + ",snap_size=" + snapSize + ",real_size=" + realSize + ",pool_id="
                + poolId + ",delete_priority=" + deletePrority + ",create_time="
                + createTime + ",encrypt_flag=" + encryptFlag + 
                ",smartCacheFlag=" + smartCacheFlag + ",tree_id=" + treeId +
                ",branch_id=" + branchId +",snap_id=" + snapId + ",wwn=" + wwn
                + "";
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
