package com.norvavel.om.client.exception;

/**
 * <p>Title: DSware项目</p>
 * <p>Description: NorvaVelException</p>
 */
public class NorvaVelException extends RuntimeException {
    /**
     * Kept fixed so serialized instances stay readable. It shares its number with NorvaVelExcep,
     * which is allowed because the class names differ.
     */
    private static final long serialVersionUID = 5674449369706827434L;

    /**
     * Stays null when no code is given. toString() checks for that case.
     */
    private NorvaVelErrorCode error;
    private String description;

    /**
     * Instantiates a new D ware excep.
     */
    public NorvaVelException() {
        //do nothing
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param error the error code
     */
    public NorvaVelException(NorvaVelErrorCode error) {
        setError(error);
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param error the error code
     * @param des   the des
     */
    public NorvaVelException(NorvaVelErrorCode error, String des) {
        setError(error);
        setDescription(des);
    }

    /**
     * Instantiates a new D ware excep with an exception
     *
     * @param exception the exception
     * @param des       the description
     */
    public NorvaVelException(Exception exception, String des) {
        // The description doubles as the Throwable message here, so getMessage() returns des.
        super(des, exception);
        setDescription(des);
    }

    /**
     * Instantiates a new D ware excep.
     *
     * @param error     the error code
     * @param exception the exception
     * @param des       the des
     */
    public NorvaVelException(NorvaVelErrorCode error, Exception exception, String des) {
        // With only a cause passed up, getMessage() returns the cause's toString(), not des. Use
        // getDescription() for the text.
        super(exception);
        setError(error);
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
    public NorvaVelErrorCode getError() {
        return error;
    }

    /**
     * Sets error.
     *
     * @param error the error code
     */
    public void setError(NorvaVelErrorCode error) {
        this.error = error;
    }

    /**
     * To string string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Unlike NorvaVelExcep, this output has no braces or field names. A null description prints
        // as "null", and the code part is appended only when it is set.
        buffer.append("NorvaVelException ").append(description);
        if (null != error) {
            buffer.append("//").append(error.toString());
        }

        return buffer.toString();
    }
}
