/*
 * Holds one decoded page of a QoS list query. It carries the page number and page size the agent
 * reported, the overall record total, the count in this page and the decoded policies. The fields
 * are plain mutable values, and nothing checks them against each other.
 */
package com.norvavel.om.client.bean;

import java.util.List;

/**
 * One page of QoS policies: the paging figures, the count in this page and the policies.
 */
public class NorvaVelAllQosInfo {
    private int curPage;

    private int pageSize;

    private int totalNum;

    /**
     * The number of records in this page only. totalNum counts records across all pages.
     */
    private int queryNum;

    /**
     * queryQoSInfo sets this to an empty list, not null, when the reply count is zero.
     */
    private List<NorvaVelQosInfo> qosInfoList;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public List<NorvaVelQosInfo> getQosInfoList() {
        return qosInfoList;
    }

    public void setQosInfoList(List<NorvaVelQosInfo> qosInfoList) {
        this.qosInfoList = qosInfoList;
    }

    @Override
    public String toString() {
        // Each policy is printed through the list's own toString.
        return "NorvaVelAllQosInfo{" +
                "curPage=" + curPage +
                ", pageSize=" + pageSize +
                ", totalNum=" + totalNum +
                ", queryNum=" + queryNum +
                ", qosInfoList=" + qosInfoList +
                '}';
    }
}
