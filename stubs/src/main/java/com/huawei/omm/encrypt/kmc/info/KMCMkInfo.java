/*
 * Stand-in for the external key-management library: the master key record as a JNA structure.
 */
package com.huawei.omm.encrypt.kmc.info;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class KMCMkInfo extends Structure {
    public int domainId;

    public int keyId;

    public int status;

    public KMCMkInfo() {
        super();
    }

    public KMCMkInfo(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("domainId", "keyId", "status");
    }

    public MKInfo toMKinfo() {
        return new MKInfo(keyId, status);
    }
}
