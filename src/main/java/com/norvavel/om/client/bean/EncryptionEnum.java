/*
 * Maps the integer disk encryption flag, 0 for unencrypted and 1 for encrypted, to its enum
 * constant and back, rejecting any other value.
 */
package com.norvavel.om.client.bean;

import com.norvavel.om.client.exception.NorvaVelExcep;

import org.apache.log4j.Logger;

/**
 * 磁盘加密标识
 *
 */
public enum EncryptionEnum
{
    // 不加密
    NO_ENCRIPTION(0),
    
    // 加密
    ENCRIPTION(1);
    
    /**
     * Each constant's integer flag, which check compares against and getEncryptionFlag returns.
     */
    private int encryptionFlag;
    
    private static final Logger LOGGER = Logger.getLogger(EncryptionEnum.class);
    
    EncryptionEnum(int encryptionFlag)
    {
        this.encryptionFlag = encryptionFlag;
    }
    
    public static EncryptionEnum check(int encryptionFlag)
    {
        // Returns the first constant whose flag equals the argument; for example, 1 yields
        // ENCRIPTION.
        for (EncryptionEnum element : values())
        {
            if (encryptionFlag == element.encryptionFlag)
            {
                return element;
            }
        }
        
        // Any other value is logged and rejected with NorvaVelExcep code 51011011. The method never
        // returns null.
        LOGGER.error("invalid encryptFlag");
        throw new NorvaVelExcep(51011011, "invalid encryptFlag from VBS");
    }
    
    public int getEncryptionFlag()
    {
        return encryptionFlag;
    }
}
