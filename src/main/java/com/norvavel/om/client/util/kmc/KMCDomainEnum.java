/*
 * Maps numeric KMC domain ids to enum constants that carry an update flag. Both static lookups
 * build the constant name "KMCDOMAIN_" plus the id and resolve it with valueOf, so an id that has
 * no constant throws IllegalArgumentException.
 */
package com.norvavel.om.client.util.kmc;

import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelException;

import org.apache.log4j.Logger;

public enum KMCDomainEnum {
    KMCDOMAIN_2(true, 2),
    KMCDOMAIN_50(true, 50),
    KMCDOMAIN_51(true, 51),
    KMCDOMAIN_100(true, 100),
    KMCDOMAIN_101(true, 101),
    KMCDOMAIN_104(true, 104),
    KMCDOMAIN_105(true, 105),
    KMCDOMAIN_150(false, 150),
    KMCDOMAIN_151(false, 151),
    KMCDOMAIN_152(false, 152),
    /**
     * Its name does not follow the KMCDOMAIN_<id> pattern, so neither static lookup ever resolves
     * to this constant: an id of -1 builds "KMCDOMAIN_-1".
     */
    KMCDOMAIN_VALID(false, -1);

    private final boolean updateFlag;

    private final int domainId;

    private static final Logger LOGGER = Logger.getLogger(NorvaVelKMCUtil.class);

    KMCDomainEnum(boolean updateFlag, int domainId) {
        this.updateFlag = updateFlag;
        this.domainId = domainId;
    }

    /**
     * Example: 150 resolves KMCDOMAIN_150 and returns false, 2 returns true, and 3 throws
     * IllegalArgumentException.
     */
    public static boolean getUpdateFlag(int domainId) {
        return KMCDomainEnum.valueOf("KMCDOMAIN_" + domainId).updateFlag;
    }

    public static int getDomainId(String domainId) {
        if (domainId == null) {
            LOGGER.error("input param is null!!!");
            throw new NorvaVelException(NorvaVelErrorCode.INVALID_PARAMETER);
        }

        // Trimming lets " 50 " resolve KMCDOMAIN_50 and return 50. A known id comes back as the
        // same number, and any other text fails in valueOf.
        KMCDomainEnum domainEnum = KMCDomainEnum.valueOf("KMCDOMAIN_" + domainId.trim());

        return domainEnum.domainId;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public int getDomainId() {
        return domainId;
    }
}
