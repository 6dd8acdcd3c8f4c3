/*
 * Carries a volume id and a snapshot id as nullable Integer values and lays them out as two 4-byte
 * INT entries, 8 bytes in all.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelCreateSnapInfo implements SerialAttributes{
    private Integer volId;
    private Integer snapId;
    public Integer getVolId() {
        return volId;
    }
    public void setVolId(Integer volId) {
        this.volId = volId;
    }
    public Integer getSnapId() {
        return snapId;
    }
    public void setSnapId(Integer snapId) {
        this.snapId = snapId;
    }

    @Override
    public String toString(){
        // Only volId is printed; snapId is left out.
        return "volId=" + volId;
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial(){
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        // volId comes first at offset 0 and snapId at offset 4.
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "volId", "setVolId"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "snapId", "setSnapId"));
        return arrList;
    }

}
