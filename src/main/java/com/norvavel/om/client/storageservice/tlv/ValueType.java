/*
 * Defines the value types a TLV item can carry. Each constant pairs a numeric code, which TlvItem
 * adds into the type field, with a lowercase name. getTypeByInnerType maps a code back to its
 * constant, while XmlUtils.getValueTypeByName resolves XML attribute text through the constant
 * names instead.
 */
package com.norvavel.om.client.storageservice.tlv;

import com.norvavel.om.client.storageservice.common.Constants;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;

import org.apache.log4j.Logger;

public enum ValueType {
    OBJECT(1, "object"),

    STRING(2, "string"),

    UINT32(3, "unit32"),

    INTEGER(4, "integer"),

    BOOL(5, "bool"),

    ENUM(6, "enum"),

    ARRAY(7, "array"),

    UINT64(9, "unit64"),

    SHORT(0xF4, "short"),

    LONG(0XF6, "long"),

    PASSWORD(0xF9, "password"),

    UINT16(0xF7, "uint16");

    private static final Logger LOGGER = Logger.getLogger(ValueType.class);
    private int innerType;

    /**
     * This name is not used when XML is parsed: XmlUtils matches the upper-cased attribute against
     * constant names, so "uint32" resolves to UINT32 regardless of this text.
     */
    private String typeName;

    ValueType(int innerType, String typeName) {
        this.innerType = innerType;
        this.typeName = typeName;
    }

    /**
     * Scans all constants in turn. An unknown code is logged and raises NorvaVelExcep 38000000, so
     * this never returns null.
     */
    public static ValueType getTypeByInnerType(int innerType) {
        // Codes are distinct among the declared constants, so the order of the scan does not
        // change which constant is returned.
        for (ValueType type : values()) {
            if (type.getInnerType() == innerType) {
                return type;
            }
        }
        String errorMessage = "invalid valueType.";
        LOGGER.error(errorMessage);
        throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage);
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getInnerType() {
        return innerType;
    }

    /**
     * Enum constants are shared singletons, so changing the code here changes what
     * getTypeByInnerType matches and what TlvItem encodes, for every caller.
     */
    public void setInnerType(int innerType) {
        this.innerType = innerType;
    }
}
