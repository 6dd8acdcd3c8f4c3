/*
 * Orders volume records by creation time so that a sort places the oldest volume first.
 */
package com.norvavel.om.client.common;

import com.norvavel.om.client.bean.NorvaVelVolumeInfo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 用于卷按照创建时间顺序排序
 *
 */
public class ComparatorVol implements Comparator<NorvaVelVolumeInfo>, Serializable
{

    /**
     * 声明序列化ID
     */
    private static final long serialVersionUID = 5999356347315332953L;

    /**
     * 比较卷的创建时间先后
     * @param vol1 需要被比较的卷1
     * @param vol2 需要被比较的卷2
     * @return 0 不变， -1 小的放前面，1 大的放前面
     */
    @Override
    public int compare(NorvaVelVolumeInfo vol1, NorvaVelVolumeInfo vol2)
    {
        Long vol1CreateTime = vol1.getCreateTime();
        Long vol2CreateTime = vol2.getCreateTime();

        // Times compare as signed long values, so -5 sorts before 3; there is no second key, so
        // volumes with equal times tie at 0.
        return vol1CreateTime.compareTo(vol2CreateTime);
    }
}
