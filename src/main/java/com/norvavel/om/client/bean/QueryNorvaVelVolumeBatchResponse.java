/*
 * Carries volume records from a batch volume query, beside the inherited batch fields.
 */
package com.norvavel.om.client.bean;

import java.util.List;

public class QueryNorvaVelVolumeBatchResponse extends NorvaVelQueryBatchBase
{
    private List<NorvaVelVolumeInfo> volumeInfoList;

    public List<NorvaVelVolumeInfo> getVolumeInfoList()
    {
        return volumeInfoList;
    }

    public void setVolumeInfoList(List<NorvaVelVolumeInfo> volumeInfos)
    {
        // Stores the caller's list directly, so the getter returns null until this is called.
        this.volumeInfoList = volumeInfos;
    }
}
