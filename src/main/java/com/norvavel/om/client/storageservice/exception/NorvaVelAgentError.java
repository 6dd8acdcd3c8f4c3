/*
 * Immutable record of one node's IP address and the error code it returned, with both fields
 * rendered by toString.
 */
package com.norvavel.om.client.storageservice.exception;

/**
 * The error one node returned for a custom service command.
 */
public class NorvaVelAgentError
{
    private final String ip;

    /**
     * In getResponseData this holds the code mapped from the node's non-zero result, not the raw
     * status.
     */
    private final int errorCode;

    public NorvaVelAgentError(String ip, int errorCode) {
        this.ip = ip;
        this.errorCode = errorCode;
    }

    public String getIp() {
        return ip;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "NorvaVelAgentError[ip=" + ip + ", errorCode=" + errorCode + "]";
    }
}
