package com.norvavel.om.client.bean;

/**
 * Primitive types an attribute entry can declare; the byte width is given separately by each
 * entry.
 */
public enum BaseTypeEnum {
    /**
     * STRING entries pass a fixed width, for example 128 for devName in NorvaVelAttachResult.
     */
    STRING, // if use this, set max size_per_attr when define the element

    INT, // 32bit, this is the signed type,
    UINT,
    SHORT,
    UNSHORT,
    LONG, // 64bit, signed
    BYTE;
}
