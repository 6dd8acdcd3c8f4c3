/*
 * Lists every file that NorvavelApiKMCUtil copies before native KMC startup. path is the target
 * directory, name is the file name and the resource name, and subDir is the source subdirectory
 * under a custom KMC directory. The library entries target the jar path, which is fixed when the
 * enum is first loaded.
 */
package com.norvavel.om.client.util.kmc.info;

import com.norvavel.om.client.util.CommonUtils;

public enum LibType {
    FSB_KMC_TOOL(CommonUtils.getJarPath(), "libfsbKmcTool.so", "/lib"),
    FSB_SDP(CommonUtils.getJarPath(), "libfsbSdp.so", "/lib"),
    FSB_KMC(CommonUtils.getJarPath(), "libfsbKmc.so", "/lib"),
    SSL(CommonUtils.getJarPath(), "libssl.so.1.1", "/lib"),
    CRYPTO(CommonUtils.getJarPath(), "libcrypto.so.1.1", "/lib"),
    SECUREC(CommonUtils.getJarPath(), "libsecurec.so", "/lib"),
    OMM_KMCA(CommonUtils.getJarPath(), "libomm_kmca.so", "/lib"),
    PRIMARY_KEY("/opt/norvavel/agent/conf/kmc/conf", "primary_ks.key", "/kmc/conf"),
    STANDBY_KEY("/opt/norvavel/agent/conf/kmc/bkp", "standby_ks.key", "/kmc/bkp");

    private String path;
    private String subDir;
    private String name;

    /**
     * The arguments come in the order path, name, subDir, which differs from the field order, so
     * in each constant the second argument is the file name.
     */
    LibType(String path, String name, String subDir) {
        this.path = path;
        this.name = name;
        this.subDir = subDir;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSubDir() {
        return subDir;
    }
}
