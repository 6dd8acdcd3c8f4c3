/*
 * Orders volume snapshot records by creation time, oldest first, for sorting lists or ordered
 * collections.
 */
package com.norvavel.om.client.common;

import com.norvavel.om.client.bean.NorvaVelSnapInfo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 用于卷快照按照创建时间顺序排序
 *
 */
public class ComparatorSnapshot implements Comparator<NorvaVelSnapInfo>, Serializable
{
    /**
     * 声明序列化ID
     */
    private static final long serialVersionUID = 9113294975844646154L;

    /**
     * 比较卷快照的创建时间先后
     * @param snap1 需要被比较的卷快照1
     * @param snap2 需要被比较的卷快照2
     * @return 0 不变， -1 小的放前面，1 大的放前面
     */
    @Override
    public int compare(NorvaVelSnapInfo snap1, NorvaVelSnapInfo snap2)
    {
        // A null snapshot, or a null create time on either side, makes compare throw
        // NullPointerException.
        Long snap1CreateTime = snap1.getCreateTime();
        Long snap2CreateTime = snap2.getCreateTime();

        // A negative result means snap1 is older.
        return snap1CreateTime.compareTo(snap2CreateTime);
    }
}
