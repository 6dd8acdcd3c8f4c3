/*
 * Orders bitmap volume records by creation time, oldest first; being Serializable lets sorted
 * collections that hold it be serialized too.
 */
package com.norvavel.om.client.common;

import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 用于Bitmap卷按照创建时间顺序排序
 *
 */
public class ComparatorBitmap implements Comparator<NorvaVelBitmapVolumeInfo>, Serializable
{
    /**
     * 声明序列化ID
     */
    private static final long serialVersionUID = 9147865202377511242L;

    /**
     * 比较Bitmap卷的创建时间先后
     * @param vol1 需要被比较的Bitmap卷1
     * @param vol2 需要被比较的Bitmap卷2
     * @return 0 不变， -1 小的放前面，1 大的放前面
     */
    @Override
    public int compare(NorvaVelBitmapVolumeInfo vol1, NorvaVelBitmapVolumeInfo vol2)
    {
        Long vol1CreateTime = vol1.getCreateTime();
        Long vol2CreateTime = vol2.getCreateTime();

        // Times 200 and 100 give a positive result, so vol2 sorts first; equal times return 0, so
        // a stable sort keeps their original order.
        return vol1CreateTime.compareTo(vol2CreateTime);
    }
}
