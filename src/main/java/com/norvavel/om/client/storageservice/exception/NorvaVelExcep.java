package com.norvavel.om.client.storageservice.exception;

/**
 * Failure of a custom service command; the code and description are those of the client's own
 * NorvaVelExcep.
 */
public class NorvaVelExcep extends com.norvavel.om.client.exception.NorvaVelExcep
{
    private static final long serialVersionUID = 1L;

    public NorvaVelExcep(int errorCode) {
        super(errorCode);
    }

    public NorvaVelExcep(int errorCode, String description) {
        super(errorCode, description);
    }

    public NorvaVelExcep(int errorCode, String description, Throwable cause) {
        super(errorCode, description);
        initCause(cause);
    }
}
