/*
 * Carries one pool id, laid out as a single 4-byte INT entry.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelQosPoolInfo implements SerialAttributes {
    private int poolId;

    @Override
    public String toString() {
        return "NorvaVelQosPoolInfo [" + toSimpleString() + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "poolId", "setPoolId"));
        return arrList;
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }


    /**
     * Shared by toString, which wraps this text in the class label, so a change here changes both
     * outputs.
     */
    public String toSimpleString() {
        return "pool_id=" + poolId;
    }

}
