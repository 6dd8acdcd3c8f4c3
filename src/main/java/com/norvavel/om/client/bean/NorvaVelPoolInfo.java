/*
 * Holds one storage pool's figures (id, total, allocated and used capacity, pool model) and
 * describes them as a list of typed, fixed-width attributes, each naming its field and setter as
 * strings. getAttributeSerial sets the field order and widths, the getters and setters expose the
 * fields, and toString wraps toSimpleString for logging.
 */
package com.norvavel.om.client.bean;

import com.norvavel.om.client.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能说明：存储池信息 
 *
 */
public class NorvaVelPoolInfo implements SerialAttributes {
    /**
     * poolId：存储池ID.
     */
    private int poolId;
    
    /**
     * totalCapacity：池的总容量.
     */
    private long totalCapacity;

    /**
     * usedCapacity：已使用容量总量.
     */
    private long usedCapacity;

    /**
     * allocCapacity：已分配容量总量.
     */
    private long allocCapacity;

    /**
     * poolModel：存储池模式.
     */
    private int poolModel;


    @Override
    public String toString() {
        return "NorvaVelPoolInfo [" + toSimpleString() + "]";
    }


    /**
     * Builds a new list on each call with five entries whose widths add up to 4 + 8 + 8 + 8 + 1 =
     * 29 bytes. Allocated capacity comes before used capacity, unlike the field declarations.
     * poolModel is carried as a single BYTE even though the field is an int.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(Constants.POOL_ID_LENTH, BaseTypeEnum.INT, "poolId", "setPoolId"));
        arrList.add(new NorvaVelAttribute(Constants.POOL_TOTAL_CAPACITY_LENTH,
                BaseTypeEnum.LONG, "totalCapacity", "setTotalCapacity"));
        arrList.add(new NorvaVelAttribute(Constants.POOL_ALLOCATE_CAPACITY_LENTH, 
                BaseTypeEnum.LONG, "allocCapacity", "setAllocCapacity"));
        arrList.add(new NorvaVelAttribute(Constants.POOL_USED_CAPACITY_LENTH,
                BaseTypeEnum.LONG, "usedCapacity",  "setUsedCapacity"));
        arrList.add(new NorvaVelAttribute(Constants.BYTE_BYTE_LENTH,
                BaseTypeEnum.BYTE, "poolModel",  "setPoolModel"));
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


    /**
     * Lists the fields in the same order as getAttributeSerial, e.g.
     * pool_id=3,total_capacity=100,alloc_capacity=40,used_capacity=25,pool_model=1.
     */
    public String toSimpleString() {
        return "pool_id=" + poolId
               + ",total_capacity=" + totalCapacity
               + ",alloc_capacity=" + allocCapacity
               + ",used_capacity=" + usedCapacity
               + ",pool_model=" + poolModel
               + "";
    }
}
