/*
 * Pool id record with a 64-byte reserved string after it: poolId at offset 0 and reserveString at
 * 4, 68 bytes in all.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelQosPoolInfoReserve implements SerialAttributes {
    private int poolId;
    private String reserveString;


    @Override
    public String toString() {
        // Prints the NorvaVelVolumeInfo label and only poolId; reserveString is not shown.
        return "NorvaVelVolumeInfo [ poolId=" + poolId + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        // The setter name matches setReserveString below by spelling.
        arrList.add(new NorvaVelAttribute(64 ,BaseTypeEnum.STRING, "reserveString", "setReserveString"));

        return arrList;
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }


    public String getReserveString() {
        return reserveString;
    }

    public void setReserveString(String reserveString) {
        this.reserveString = reserveString;
    }

}
