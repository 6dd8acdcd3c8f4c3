/*
 * Holds a volume id and a WWN string, but only the WWN is in the serial layout, as one 16-byte
 * STRING entry, so volId is set only through setVolId.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelCreateVolumeInfo implements SerialAttributes{
    private Integer volId;
    private String wwn;
    
    public String getWwn() {
        return wwn;
    }
    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    public Integer getVolId() {
        return volId;
    }
    public void setVolId(Integer volId) {
        this.volId = volId;
    }

    @Override
    public String toString(){
        // Prints only the WWN, not volId.
        return "wwn=" + wwn;
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial(){
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(16, BaseTypeEnum.STRING, "wwn", "setWwn"));
        return arrList;
    }

}
