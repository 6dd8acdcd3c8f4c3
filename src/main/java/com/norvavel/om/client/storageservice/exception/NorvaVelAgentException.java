/*
 * Exception that adds a list of per-agent errors to the code and description kept by
 * NorvaVelExcep. TlvUtils.getResponseData throws it with the first failing agent's code and the
 * whole error list.
 */
package com.norvavel.om.client.storageservice.exception;

import java.util.List;

public class NorvaVelAgentException extends NorvaVelExcep
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Stays null unless the three-argument constructor or the setter supplies it; the given list
     * is stored as is.
     */
    private List<NorvaVelAgentError> agentErrors;
    
    public NorvaVelAgentException(int errorCode) {
        super(errorCode);
    }
    
    public NorvaVelAgentException(int errorCode, String description) {
        super(errorCode, description);
    }
    
    public NorvaVelAgentException(int errorCode, String description,
        List<NorvaVelAgentError> agentErrors) {
        super(errorCode, description);
        this.agentErrors = agentErrors;
    }
    
    public List<NorvaVelAgentError> getAgentErrors() {
        return agentErrors;
    }
    
    public void setAgentErrors(List<NorvaVelAgentError> agentErrors) {
        this.agentErrors = agentErrors;
    }
    
    @Override
    public String toString() {
        // Shows only the class name, hash code and error list, not the code or description.
        return this.getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[agentErrors="
                + agentErrors + "]";
    }
    
}
