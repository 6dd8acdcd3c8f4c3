/*
 * Plain holder for a QoS policy: a name, a creation time, a parameter count and a map of parameter
 * entries keyed by string. Unlike the other beans here, it does not implement SerialAttributes, so
 * it has no byte layout of its own.
 */
package com.norvavel.om.client.bean;

import java.util.Map;

public class NorvaVelQosInfo {
    /**
     * QoS名称
     */
    private String qosName;

    /**
     * QoS创建时间
     */
    private long createTime;

    /**
     * QoS参数个数
     */
    private int qosParaNum;

    /**
     * QoS参数列表
     */
    private Map<String,NorvaVelQosCfgInfo> qosCfgMap;

    public String getQosName() {
        return qosName;
    }

    public void setQosName(String qosName) {
        this.qosName = qosName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getQosParaNum() {
        return qosParaNum;
    }

    /**
     * qosParaNum is stored as given; nothing here checks it against the size of qosCfgMap.
     */
    public void setQosParaNum(int qosParaNum) {
        this.qosParaNum = qosParaNum;
    }

    public Map<String, NorvaVelQosCfgInfo> getQosCfgMap() {
        return qosCfgMap;
    }

    /**
     * The map reference is stored as passed, so later changes to that map show through
     * getQosCfgMap.
     */
    public void setQosCfgMap(Map<String, NorvaVelQosCfgInfo> qosCfgMap) {
        this.qosCfgMap = qosCfgMap;
    }

    @Override
    public String toString() {
        return "NorvaVelQosInfo{" +
                "qosName='" + qosName + '\'' +
                ", createTime=" + createTime +
                ", qosParaNum=" + qosParaNum +
                ", qosCfgMap=" + qosCfgMap +
                '}';
    }
}
