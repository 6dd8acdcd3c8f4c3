/*
 * Stand-in for the external key-management library: one master key and its state.
 */
package com.huawei.omm.encrypt.kmc.info;

public class MKInfo {
    private final int keyId;

    private final int status;

    private String value;

    public MKInfo(int keyId, int status) {
        this.keyId = keyId;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
