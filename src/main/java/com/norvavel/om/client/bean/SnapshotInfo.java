/*
 * Holds a snapshot name, its volume name and an int flag, and describes these three fields as
 * attribute entries. Each entry pairs a number, a base type, the field name and its setter name.
 * Every call builds a fresh list in field order.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class SnapshotInfo implements SerialAttributes
{
    private String snapName;

    private String volName;

    private int smartFlag;

    @Override
    public String toString()
    {
        return "SnapshotInfo [" + toSimpleString() + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial()
    {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        // The name strings match this class's field and setter names, so renaming a field or
        // setter breaks that match.
        arrList.add(new NorvaVelAttribute(
                96,
                BaseTypeEnum.STRING,
                "snapName",
                "setSnapName"));
        arrList.add(new NorvaVelAttribute(
                96,
                BaseTypeEnum.STRING,
                "volName",
                "setVolName"));
        arrList.add(new NorvaVelAttribute(4,
                BaseTypeEnum.INT,
                "smartFlag",
                "setSmartFlag"));
        return arrList;
    }

    public String getSnapName()
    {
        return snapName;
    }

    public void setSnapName(String snapName)
    {
        this.snapName = snapName;
    }

    public String getVolName()
    {
        return volName;
    }

    public void setVolName(String volName)
    {
        this.volName = volName;
    }

    public int getSmartFlag()
    {
        return smartFlag;
    }

    public void setSmartFlag(int smartFlag)
    {
        this.smartFlag = smartFlag;
    }

    /**
     * Labels the volume as vol_name, unlike the field and attribute name volName; toString wraps
     * this text in brackets.
     */
    public String toSimpleString()
    {
        return "snapName=" + snapName + ",vol_name=" + volName + ",smartFlag=" + smartFlag + "";
    }
}
