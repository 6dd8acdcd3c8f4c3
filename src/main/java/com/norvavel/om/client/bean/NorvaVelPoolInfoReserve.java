/*
 * Describes a storage pool by id, three 64-bit capacities and a reserved string, and gives its
 * 44-byte fixed-width layout through getAttributeSerial. It can be built empty and filled by the
 * setters, or built from four int values.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelPoolInfoReserve implements SerialAttributes {
    private int poolId;
    private long totalCapacity;
    private long usedCapacity;
    private long allocCapacity;
    /**
     * Fills the last 16 bytes of the record, offsets 28 to 43, and is not printed by toString.
     */
    private String reserveString;


    public NorvaVelPoolInfoReserve() {
        super();
    }

    /**
     * Parameters come in layout order: poolId, total, alloc, used. Each int widens to long, so
     * this constructor cannot pass a capacity above Integer.MAX_VALUE.
     */
    public NorvaVelPoolInfoReserve(int poolId, int totalCapacity, int allocCapacity, int usedCapacity) {
        this.poolId = poolId;
        this.usedCapacity = usedCapacity;
        this.totalCapacity = totalCapacity;
        this.allocCapacity = allocCapacity;
    }

    @Override
    public String toString() {
        // reserveString is left out of this text.
        return "NorvaVelPoolInfo [poolId=" + poolId + ", totalCapacity=" + totalCapacity
                + ", usedCapcity=" + usedCapacity + ", allocCapacity=" + allocCapacity + "]";
    }

    /**
     * 4 + 8 + 8 + 8 + 16 gives 44 bytes. As in NorvaVelPoolInfo, allocCapacity comes before
     * usedCapacity.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        // Offsets: poolId 0, totalCapacity 4, allocCapacity 12, usedCapacity 20, reserveString 28.
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "totalCapacity", "setTotalCapacity"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "allocCapacity", "setAllocCapacity"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "usedCapacity", "setUsedCapacity"));
        arrList.add(new NorvaVelAttribute(16 ,BaseTypeEnum.STRING, "reserveString", "setReserveString"));

        return arrList;
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public long getTotalCapacity() {
        return totalCapacity;
    }

    public void setTotalCapacity(long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    public long getUsedCapcity() {
        return usedCapacity;
    }

    /**
     * The layout entry for usedCapacity names this setter.
     */
    public void setUsedCapacity(long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public long getAllocCapacity() {
        return allocCapacity;
    }

    public void setAllocCapacity(long allocCapacity) {
        this.allocCapacity = allocCapacity;
    }

    public String getReserveString() {
        return reserveString;
    }

    public void setReserveString(String reserveString) {
        this.reserveString = reserveString;
    }
}
