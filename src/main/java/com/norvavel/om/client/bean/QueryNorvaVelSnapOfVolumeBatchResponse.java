/*
 * Carries the snapshot records found for a volume by a batch query, beside the inherited batch
 * fields.
 */
package com.norvavel.om.client.bean;

import java.util.List;

public class QueryNorvaVelSnapOfVolumeBatchResponse extends NorvaVelQueryBatchBase
{

    private List<NorvaVelSnapInfo> snapInfoList;

    public List<NorvaVelSnapInfo> getSnapInfoList()
    {
        return snapInfoList;
    }

    public void setSnapInfoList(final List<NorvaVelSnapInfo> snapInfos)
    {
        // Stores the reference as given; null is accepted.
        snapInfoList = snapInfos;
    }
}
