/*
 * Carries snapshot records from a batch snapshot query, beside the inherited batch fields.
 */
package com.norvavel.om.client.bean;

import java.util.List;

public class QueryNorvaVelSnapshotBatchResponse extends NorvaVelQueryBatchBase
{
    private List<NorvaVelSnapInfo> snapInfoList;

    public List<NorvaVelSnapInfo> getSnapInfoList()
    {
        return snapInfoList;
    }

    public void setSnapInfoList(List<NorvaVelSnapInfo> snapInfos)
    {
        // No copy is made; the getter returns this same list.
        this.snapInfoList = snapInfos;
    }
}
