package com.norvavel.om.client.bean;

import java.util.List;

/**
 * One page of volumes from a QoS query: the paging figures, the count in this page and the
 * volumes.
 */
public class QueryNorvaVelRetVolumeInfo extends NorvaVelQueryBatchBase
{
    private int queryNum;

    private List<NorvaVelVolumeDetailInfo> volumeInfo;

    public int getQueryNum()
    {
        return queryNum;
    }

    public void setQueryNum(int queryNum)
    {
        this.queryNum = queryNum;
    }

    public List<NorvaVelVolumeDetailInfo> getVolumeInfo()
    {
        return volumeInfo;
    }

    public void setVolumeInfo(List<NorvaVelVolumeDetailInfo> volumeInfo)
    {
        this.volumeInfo = volumeInfo;
    }
}
