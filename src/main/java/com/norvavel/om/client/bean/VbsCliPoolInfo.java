/*
 * Carries a pool id together with a return code and error text, and lists those three as SHORT,
 * INT and 128-wide STRING slots.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * pool id set message
 */
public class VbsCliPoolInfo implements SerialAttributes {

    /**
     * Because this is a short, ids are limited to -32768..32767, unlike the int poolId of the
     * volume bean.
     */
    private short poolId;
    
    /**
     * message error code
     */
    private int retCode;

    /**
     * error description
     */
    private String retDesc;


    public short getPoolId() {
        return poolId;
    }

    public void setPoolId(short poolId) {
        this.poolId = poolId;
    }
    
    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }
    
    @Override
    public String toString() {
        // Delegates to toSimpleString, so poolId 3, retCode 0 and retDesc ok give VbsCliPoolInfo
        // [pool_id=3,retCode=0,retDesc="ok"].
        return "VbsCliPoolInfo [" + toSimpleString() + "]";
    }

    
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(2, BaseTypeEnum.SHORT, "poolId",
            "setPoolId"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "retCode",
                "setRetCode"));
        arrList.add(new NorvaVelAttribute(128,
                BaseTypeEnum.STRING, "retDesc", "setRetDesc"));
                
        return arrList;
    }

    public String toSimpleString() {
        // A null retDesc shows as null inside the quotes.
        return "pool_id=" + poolId + ",retCode=" + retCode + ",retDesc=\""
                + retDesc + "\"";
    }

}
