/*
 * Holds one storage-service command definition: routing fields (destProcess, opcode), request
 * items packed in list order, and response items keyed by an integer id. Besides plain accessors,
 * it builds the visible table header from the response items.
 */
package com.norvavel.om.client.storageservice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cmd implements Serializable {
    private static final long serialVersionUID = -2019562255226771141L;

    private String name;

    private String desc;

    private Integer timeout;

    private String opcode;

    private String destProcess;

    private String flowName;

    /**
     * Named groups of extra response items, merged into the response map by
     * CmdUtils.getResponseItemMap before a reply is parsed.
     */
    private Map<String, Map<Integer, Item>> defineObjects = new HashMap<>();

    private Map<String, List<Item>> defineJsonMap = new HashMap<>();

    private List<Item> request = new ArrayList<>();

    /**
     * The default LinkedHashMap keeps insertion order, which getTableHeader uses as column order;
     * setResponse replaces it with whatever map the caller gives.
     */
    private Map<Integer, Item> response = new LinkedHashMap<>();

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getDestProcess() {
        return destProcess;
    }

    public void setDestProcess(String destProcess) {
        this.destProcess = destProcess;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Map<String, List<Item>> getDefineJsonMap() {
        return defineJsonMap;
    }

    public Map<String, Map<Integer, Item>> getDefineObjects() {
        return defineObjects;
    }

    public List<Item> getRequest() {
        return request;
    }

    public void setRequest(List<Item> request) {
        this.request = request;
    }

    public Map<Integer, Item> getResponse() {
        return response;
    }

    public void setResponse(Map<Integer, Item> response) {
        this.response = response;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    /**
     * Only items marked visible become columns, named by item name; e.g. response items a
     * (visible), b (hidden), c (visible) give [a, c]. An empty response gives an empty list.
     */
    public List<String> getTableHeader() {
        List<String> tableHeaderList = new ArrayList<>();
        for (Map.Entry<Integer, Item> entry : response.entrySet()) {
            if (entry.getValue().getVisible()) {
                tableHeaderList.add(entry.getValue().getName());
            }
        }
        return tableHeaderList;
    }

    @Override
    public String toString() {
        // ServiceCmd logs this whole string, including every request and response item definition.
        return "Cmd{" + "name='" + name + '\'' + ", desc='" + desc + '\''
                + ", timeout=" + timeout + ", opcode='" + opcode + '\''
                + ", destProcess='" + destProcess + '\'' + ", flowName='"
                + flowName + '\'' + ", defineObjects=" + defineObjects
                + ", defineJsonMap=" + defineJsonMap + ", request=" + request
                + ", response=" + response + '}';
    }
}
