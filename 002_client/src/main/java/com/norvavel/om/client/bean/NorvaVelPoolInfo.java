package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool capacity figures. poolModel is stored as int but travels as one byte.
 */
public class NorvaVelPoolInfo implements SerialAttributes {
    private int poolId;
    private long totalCapacity;
    private long usedCapacity;
    private long allocCapacity;
    private int poolModel;
    private long totalAvailableCapacity;

    @Override
    public String toString() {
        return "NorvaVelPoolInfo [" + toSimpleString() + "]";
    }

    /**
     * Record order is poolId, totalCapacity, allocCapacity, usedCapacity, poolModel,
     * totalAvailableCapacity. This is not the order the fields are declared in. Sizes: 4 + 8 + 8 +
     * 8 + 1 + 8 = 37 bytes.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "totalCapacity", "setTotalCapacity"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "allocCapacity", "setAllocCapacity"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "usedCapacity", "setUsedCapacity"));
        // BYTE entry 1 byte wide, held in an int field.
        arrList.add(new NorvaVelAttribute(1, BaseTypeEnum.BYTE, "poolModel", "setPoolModel"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.LONG, "totalAvailableCapacity", "setTotalAvailableCapacity"));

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

    public void setUsedCapacity(long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    public long getAllocCapacity() {
        return allocCapacity;
    }

    public void setAllocCapacity(long allocCapacity) {
        this.allocCapacity = allocCapacity;
    }

    public int getPoolModel() {
        return poolModel;
    }

    public void setPoolModel(int poolModel) {
        this.poolModel = poolModel;
    }

    public long getTotalAvailableCapacity() {
        return totalAvailableCapacity;
    }

    public void setTotalAvailableCapacity(long totalAvailableCapacity) {
        this.totalAvailableCapacity = totalAvailableCapacity;
    }

    /**
     * Prints fields in record order, with allocCapacity before usedCapacity.
     */
    public String toSimpleString() {
        return "pool_id=" + poolId + ",total_capacity=" + totalCapacity + ",alloc_capacity="
                + allocCapacity + ",used_capacity=" + usedCapacity + ",pool_model=" + poolModel
                + ",total_available_capacity=" + totalAvailableCapacity + "";
    }

}
