package com.norvavel.om.client.util.kmc.info;

public enum LibType {
    FSB_KMC_TOOL("/usr/bin/lib", "libfsbKmcTool.so"),
    FSB_SDP("/usr/bin/lib", "libfsbSdp.so"),
    FSB_KMC("/usr/bin/lib", "libfsbKmc.so"),
    SSL("/usr/bin/lib", "libssl.so.1.1"),
    CRYPTO("/usr/bin/lib", "libcrypto.so.1.1"),
    SECUREC("/usr/bin/lib", "libsecurec.so"),

    /**
     * These two entries name key files, not libraries.
     */
    PRIMARY_KEY("/opt/norvavel/tools/kmc/conf", "primary_ks.key"),
    STANDBY_KEY("/opt/norvavel/tools/kmc/bkp","standby_ks.key"),
    ;

    private String path;
    private String name;

    LibType(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Setters change the shared enum constant, so a new path or name applies everywhere in the
     * JVM.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
