/*
 * Holds a result code, a device name and a reserved string, and describes through
 * getAttributeSerial how they sit in a fixed-width record: a 4-byte INT result, a 128-byte devName
 * and an 8-byte reserved string, 140 bytes in all.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelAttachResult implements SerialAttributes {

    private int result;
    private String devName;
    private String reserved;

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // List order sets byte order: result is at offset 0, devName at 4 and reserved at 132.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "result", "setResult"));
        arrList.add(new NorvaVelAttribute(128, BaseTypeEnum.STRING, "devName", "setDevName"));
        arrList.add(new NorvaVelAttribute(8, BaseTypeEnum.STRING, "reserved", "setReserved"));
        return arrList;
    }

    @Override
    public String toString() {
        // reserved is left out of this text.
        return "NorvaVelAttachResult [result=" + result + ", devName=" + devName + "]";
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
