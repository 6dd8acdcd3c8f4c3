/*
 * Holds a volume name, status, sizes, two snapshot names, block size, pool id and creation time,
 * and gives through getAttributeSerial the fixed-width layout of these values as a 316-byte
 * record.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelBitmapVolumeInfo implements SerialAttributes{
    
    /**
     * Field order in this class matches entry order in getAttributeSerial, which keeps the layout
     * easy to check against the fields.
     */
    private String volName;
    private int status;
    private int volSize;
    private int snapSize;
    private String snapNameFrom;
    private String snapNameTo;
    private int blockSize;
    private int poolId;
    /**
     * Stored as a 64-bit long to match the 8-byte LONG entry; every other number here is a 4-byte
     * INT.
     */
    private long createTime;

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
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

    public int getSnapSize() {
        return snapSize;
    }

    public void setSnapSize(int snapSize) {
        this.snapSize = snapSize;
    }

    public String getSnapNameFrom() {
        return snapNameFrom;
    }

    public void setSnapNameFrom(String snapNameFrom) {
        this.snapNameFrom = snapNameFrom;
    }

    public String getSnapNameTo() {
        return snapNameTo;
    }

    public void setSnapNameTo(String snapNameTo) {
        this.snapNameTo = snapNameTo;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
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

    @Override
    public String toString() {
        // Prints all nine fields in declaration order.
        return "NorvaVelBitmapVolumeInfo [volName=" + volName + ", status=" + status
                + ", volSize=" + volSize + ", snapSize=" + snapSize + ", snapNameFrom="
                + snapNameFrom + ", snapNameTo=" + snapNameTo + ", blockSize=" + blockSize
                + ", poolId=" + poolId + ", createTime=" + createTime + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // Entries follow field declaration order. The widths give these offsets: volName 0, status
        // 96, volSize 100, snapSize 104, snapNameFrom 108, snapNameTo 204, blockSize 300, poolId
        // 304, createTime 308, ending at 316.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        // Each string slot is 96 bytes wide, and NorvaVelBitmapVolumeInfoReserve uses the same
        // widths, so a change here shifts every later offset and has to be mirrored there.
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "volName", "setVolName"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "status", "setStatus"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "volSize", "setVolSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "snapSize", "setSnapSize"));
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "snapNameFrom", "setSnapNameFrom"));
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "snapNameTo", "setSnapNameTo"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "blockSize", "setBlockSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "createTime", "setCreateTime"));

        return arrList;
    }
    

}
