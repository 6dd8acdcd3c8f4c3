package com.norvavel.om.client.util;

import com.norvavel.om.client.util.kmc.NorvaVelKMCUtil;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * AES256Util.
 */
public final class AES256Util {
    private static final Logger LOGGER = Logger.getLogger(AES256Util.class);
    private static final int HEX_255 = 255;
    private static final int DOMAIN_ID = 2;

    private AES256Util() {

    }

    public static String encryptByKmc(String content) {
        LOGGER.debug("Enter encryptByKmc");
        String eResult = "";

        // Null input is logged and returns an empty string rather than throwing.
        if (null == content) {
            LOGGER.error(" AES256Util encryptByAes error: null param");
            return eResult;
        }

        // Encryption and decryption share DOMAIN_ID, so a value from encryptByKmc is read back
        // under the same domain.
        eResult = NorvaVelKMCUtil.encrypt(content, DOMAIN_ID);
        return eResult;
    }

    public static String decryptByKmc(String encContent) {
        LOGGER.debug("Enter decryptByKmc");
        String eResult = "";

        if (null == encContent) {
            LOGGER.error(" AES256Util decryptByAes error: null param");
            return eResult;
        }

        eResult = NorvaVelKMCUtil.decrypt(encContent, DOMAIN_ID);
        return eResult;
    }

    /**
     * Converts a byte array to an upper-case hex string.
     *
     * @param bytes The bytes array
     * @return The result string
     */
    public static String parseByte2HexStr(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            String hexString = Integer.toHexString(bytes[i] & HEX_255);
            // Pads single digits so each byte is two characters. For example, 10 gives "0A", and n
            // bytes give 2n characters.
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            sb.append(hexString.toUpperCase(Locale.US));
        }
        return sb.toString();
    }
}
