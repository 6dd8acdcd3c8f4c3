/*
 * Describes a volume record layout like the plain detail record, but with a 14-byte reserve string
 * after encryptFlag, so its ten entries total 268 bytes.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelVolumeDetailInfoReserve extends NorvaVelVolumeInfoReserve {
    /**
     * getWwn and setWwn below read and write this field, which is the one the 36-byte wwn entry
     * names.
     */
    private String wwn;
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"volName","setVolName"));
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"fatherName","setFatherName"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"status","setStatus"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"volSize","setVolSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"realSize","setRealSize"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"encryptFlag","setEncryptFlag"));
        // The reserve spans offsets 206 to 220, which moves poolId to 220, createTime to 224 and
        // wwn to 232 compared with the layout without it.
        arrList.add(new NorvaVelAttribute(14,BaseTypeEnum.STRING, "reserveString", "setReserveString"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"poolId","setPoolId"));
        arrList.add(new NorvaVelAttribute(8,BaseTypeEnum.LONG,"createTime","setCreateTime"));
        arrList.add(new NorvaVelAttribute(36,BaseTypeEnum.STRING,"wwn","setWwn"));
        return arrList;
    }

    public String getWwn() {
        return wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }
}
