/*
 * Describes a volume record that extends the base volume bean with its own wwn field. Its shorter
 * layout has nine entries totalling 254 bytes and ends with a 36-byte wwn at offset 218.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelVolumeDetailInfo extends NorvaVelVolumeInfo
{
    /**
     * Shadows the parent's private wwn: getWwn and setWwn here use this field, while the parent's
     * toSimpleString reads the parent's own field.
     */
    private String wwn;

    @Override
	public List<NorvaVelAttribute> getAttributeSerial()
    {
        // Unlike the parent list, this one has no lunId, lldProgress, rwRight or dsType, so poolId
        // sits at 206 and createTime at 210.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"volName","setVolName"));
        arrList.add(new NorvaVelAttribute(96,BaseTypeEnum.STRING,"fatherName","setFatherName"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"status","setStatus"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"volSize","setVolSize"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"realSize","setRealSize"));
        arrList.add(new NorvaVelAttribute(2,BaseTypeEnum.SHORT,"encryptFlag","setEncryptFlag"));
        arrList.add(new NorvaVelAttribute(4,BaseTypeEnum.INT,"poolId","setPoolId"));
        arrList.add(new NorvaVelAttribute(8,BaseTypeEnum.LONG,"createTime","setCreateTime"));
        arrList.add(new NorvaVelAttribute(36,BaseTypeEnum.STRING,"wwn","setWwn"));
        return arrList;
    }

    @Override
	public String getWwn()
    {
        return wwn;
    }

    @Override
	public void setWwn(String wwn)
    {
        this.wwn = wwn;
    }

    @Override
	public String toSimpleString()
    {
        // The inherited toString calls this override, so a detail record prints without lun_id,
        // rw_right or wwn.
        return "name=" + getVolName() + ",father_name=" + getFatherName()
                + ",status=" + getStatus() + ",size=" + getVolSize()
                + ",real_size=" + getRealSize() + ",pool_id=" + getPoolId()
                + ",create_time=" + getCreateTime() + ",encrypt_flag="
                + getEncryptFlag() + "";
    }

}
