/*
 * Holds the same bitmap volume values as NorvaVelBitmapVolumeInfo plus reserveString, and exposes
 * the 324-byte layout through getAttributeSerial, with a setter for each entry named in that
 * layout.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout as NorvaVelBitmapVolumeInfo, with an 8-byte reserved string after createTime.
 */
public class NorvaVelBitmapVolumeInfoReserve implements SerialAttributes{
    
    /**
     * Fields are declared in the same order as the layout entries, with volName first at offset 0.
     */
    private String volName;
    private int status;
    private int volSize;
    private int snapSize;
    /**
     * snapNameFrom and snapNameTo sit at offsets 108 and 204, each in a 96-byte string slot.
     */
    private String snapNameFrom;
    private String snapNameTo;
    private int blockSize;
    private int poolId;
    /**
     * 64-bit value at offset 308, the only LONG in the record.
     */
    private long createTime;
    /**
     * Not read by toString; it is filled from bytes 316 to 323 of the record.
     */
    private String reserveString;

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
        // Prints the NorvaVelBitmapVolumeInfo label and leaves out reserveString, so the text
        // matches that of the shorter record for the same values.
        return "NorvaVelBitmapVolumeInfo [volName=" + volName + ", status=" + status
                + ", volSize=" + volSize + ", snapSize=" + snapSize + ", snapNameFrom="
                + snapNameFrom + ", snapNameTo=" + snapNameTo + ", blockSize=" + blockSize
                + ", poolId=" + poolId + ", createTime=" + createTime + "]";
    }

    /**
     * The first nine entries match NorvaVelBitmapVolumeInfo. reserveString adds 8 bytes after
     * createTime: 316 + 8 = 324 bytes. Keep it last so the other entries stay at the same
     * positions as in the shorter record.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // Every call builds a fresh list, so a caller that edits the returned list does not change
        // the layout seen by later calls.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        // volName has the same 96-byte width as in the shorter record; widening it would move
        // every later entry, including reserveString.
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "volName", "setVolName"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "status", "setStatus"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "volSize", "setVolSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "snapSize", "setSnapSize"));
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "snapNameFrom", "setSnapNameFrom"));
        arrList.add(new NorvaVelAttribute(96, BaseTypeEnum.STRING, "snapNameTo", "setSnapNameTo"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "blockSize", "setBlockSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "createTime", "setCreateTime"));
        // Its setter name matches setReserveString below by spelling, as each entry's setter name
        // matches one of this class's setters.
        arrList.add(new NorvaVelAttribute(8 ,BaseTypeEnum.STRING, "reserveString", "setReserveString"));

        return arrList;
    }

    public String getReserveString() {
        return reserveString;
    }

    public void setReserveString(String reserveString) {
        this.reserveString = reserveString;
    }
}
