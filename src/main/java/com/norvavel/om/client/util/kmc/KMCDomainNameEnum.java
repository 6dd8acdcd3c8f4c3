/*
 * Maps numeric domain ids to fixed domain names. getDomainName scans every constant in declaration
 * order and falls back to INVALID_DOMAIN's name when no id matches.
 */
package com.norvavel.om.client.util.kmc;

public enum KMCDomainNameEnum {
    FSM_ENCRYPT("FSM_ENCRYPT", 2),
    FSA_ENCRYPT("FSA_ENCRYPT", 50),
    OMA_ENCRYPT("OMA_ENCRYPT", 51),
    VBS_TRANSFER("VBS_TRANSFER", 100),
    VBS_ENCRYPT("VBS_ENCRYPT", 101),
    DMS_TRANSFER("DMS_TRANSFER", 102),
    DMS_ENCRYPT("DMS_ENCRYPT", 103),
    OMA_TRANSFER("OMA_TRANSFER", 104),
    EVS_ENCRYPT("EVS_ENCRYPT", 105),
    INVALID_DOMAIN("INVALID_DOMAIN", -1);

    private final String domainName;

    private final int domainId;

    KMCDomainNameEnum(String domainName, int domainId) {
        this.domainName = domainName;
        this.domainId = domainId;
    }

    public static String getDomainName(String domainId) {
        for (KMCDomainNameEnum kmcDomainEnum : KMCDomainNameEnum.values()) {
            // The string is parsed again for each constant. A null id becomes "null" and
            // non-numeric text also throws NumberFormatException. Example: "102" returns
            // "DMS_TRANSFER", and "-1" matches INVALID_DOMAIN itself.
            if (kmcDomainEnum.domainId == Integer.parseInt("" + domainId)) {
                return kmcDomainEnum.domainName;
            }
        }
        // Reached for numeric ids with no constant, such as "7".
        return KMCDomainNameEnum.INVALID_DOMAIN.domainName;
    }

    public int getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }
}
