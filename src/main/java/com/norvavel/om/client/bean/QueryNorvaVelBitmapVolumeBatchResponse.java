/*
 * Carries bitmap volume records from a batch query, beside the fields inherited from its batch
 * base.
 */
package com.norvavel.om.client.bean;

import java.util.List;

public class QueryNorvaVelBitmapVolumeBatchResponse extends NorvaVelQueryBatchBase
{

    private List<NorvaVelBitmapVolumeInfo> bitmapInfoList;

    public List<NorvaVelBitmapVolumeInfo> getBitmapInfoList()
    {
        return bitmapInfoList;
    }

    public void setBitmapInfoList(final List<NorvaVelBitmapVolumeInfo> bitmapInfos)
    {
        // Keeps the caller's list reference, so later changes to it show here.
        bitmapInfoList = bitmapInfos;
    }
}
