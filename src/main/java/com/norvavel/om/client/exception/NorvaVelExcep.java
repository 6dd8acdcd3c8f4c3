package com.norvavel.om.client.exception;

/**
 * <p>Title: DSware项目</p>
 *
 * <p>Description: NorvaVelExcep</p>
 */
public class NorvaVelExcep extends RuntimeException {
    /**
     * Kept fixed so serialized instances stay readable after the class changes. NorvaVelException
     * uses the same number, which is allowed because the class names differ.
     */
    private static final long serialVersionUID = 5674449369706827434L;

    /**
     * Stays 0 when a constructor takes no code, and 0 is not one of the NorvaVelError values.
     */
    private int errorCode;
    private String description;

    /**
     * Instantiates a new D ware excep.
     */
    public NorvaVelExcep() {

    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param errorCode the error code
     */
    public NorvaVelExcep(int errorCode) {

        setError(errorCode);
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param errorCode the error code
     * @param des       the des
     */
    public NorvaVelExcep(int errorCode, String des) {

        setError(errorCode);
        setDescription(des);
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param exception the exception
     * @param des       the des
     */
    public NorvaVelExcep(Exception exception, String des) {

        // The description doubles as the Throwable message here, so getMessage() returns des.
        super(des, exception);
        setDescription(des);
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param errorCode the error code
     * @param exception the exception
     * @param des       the des
     */
    public NorvaVelExcep(int errorCode, Exception exception, String des) {

        // With only a cause passed up, getMessage() returns the cause's toString(), not des. Read
        // the text through getDescription().
        super(exception);
        setError(errorCode);
        setDescription(des);
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {

        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {

        this.description = description;
    }

    /**
     * Gets error.
     *
     * @return the error
     */
    public int getError() {

        return errorCode;
    }

    /**
     * Sets error.
     *
     * @param errorcode the errorcode
     */
    public void setError(int errorcode) {

        this.errorCode = errorcode;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public String toString() {

        // Overrides Throwable.toString(), so output shows the code and description but not the
        // cause. A null description prints as "null".
        final StringBuffer sb = new StringBuffer("NorvaVelExcep{");
        sb.append("errorCode=").append(errorCode);
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
