/*
 * Holds a page number, a page size and an overall total as unchecked mutable ints. Subclasses add
 * the records of one page.
 */
package com.norvavel.om.client.bean;

/**
 * Paging figures shared by the batch query results.
 */
public class NorvaVelQueryBatchBase
{
    private int pageNum;

    /**
     * The batch queries reject a value above 65000 before any records are read.
     */
    private int pageSize;

    private int totalNum;

    public int getPageNum()
    {
        return pageNum;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }
}
