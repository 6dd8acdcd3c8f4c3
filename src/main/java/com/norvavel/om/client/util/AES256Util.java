/*
 * Wraps KMC-backed string encryption and decryption for a fixed domain, converts between bytes and
 * uppercase hex text, and encrypts locally with AES/CBC using the active KMC key.
 * encryptByTransportWorkKey is the main local path. It fetches the active key and records its
 * keyId in the caller's map. It then draws a random 16-character IV, encrypts through aesEncrypt,
 * and returns the IV bytes followed by the ciphertext. parseHexStr2Byte turns the key's hex text
 * into raw key bytes, and parseByte2HexStr is its inverse.
 */
package com.norvavel.om.client.util;

import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.util.kmc.NorvavelApiKMCUtil;
import com.huawei.omm.encrypt.kmc.KmcException;
import com.huawei.omm.encrypt.kmc.info.MKInfo;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * aes256 加密
 *
 * AES-256 helpers; KMC does the string encryption, and local CBC
 * encryption uses KMC's active key for transport data.
 */
public final class AES256Util {
    private static final Logger LOGGER = Logger.getLogger(AES256Util.class);

    private static final int HEX_255 = 0xff;

    private static final int DOMAIN_ID = 2;

    private static final int DECIMAL_2 = 2;

    private static final int DECIMAL_16 = 16;

    private AES256Util() {
    }

    /**
     * @param plainContent 待加密明文
     * @return 加密后的内容
     */
    public static String encryptByKmc(String plainContent) {
        LOGGER.debug("Enter encryptByKmc");
        String eResult = "";
        // A null input returns the empty string instead of throwing, so callers cannot tell it
        // apart from an empty result.
        if (null == plainContent) {
            LOGGER.error(" AES256Util encryptByAes error: null param");
            return eResult;
        }
        eResult = NorvavelApiKMCUtil.getInstance().encrypt(plainContent, DOMAIN_ID);
        return eResult;
    }

    /**
     * KMC解密失败且错误码为1时，改用脚本解密
     * 
     * @param encContent 待解密密文
     * @return 解密后的内容
     */
    public static String decryptByKmc(String encContent) {
        LOGGER.debug("Enter decryptByKmc");
        String eResult = "";
        if (null == encContent) {
            LOGGER.error(" AES256Util decryptByAes error: null param");
            return eResult;
        }
        // Only a KmcException whose error code is 1 leads to the script fallback. Any other code
        // leaves the result empty, and other exceptions propagate to the caller.
        try {
            eResult = NorvavelApiKMCUtil.getInstance().decrypt(encContent, DOMAIN_ID);
        } catch (KmcException e) {
            LOGGER.error("try decrypt by python script!");
            if (e.getErrorCode() == 1) {
                String tmpResult = NorvavelApiKMCUtil.getInstance().decryptByScript(encContent);
                // An empty script result keeps eResult at the empty string, so the method yields
                // empty whenever neither path produces text.
                if (!tmpResult.isEmpty()) {
                    eResult = tmpResult;
                }
            }
        }
        return eResult;
    }

    /**
     * 一个Byte转换成两字节 Hex，字符串，字母大写
     *
     * @param bytes byte数组
     */
    public static String parseByte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps the signed byte into 0..255. For example, byte -1 gives 255
            // and "ff", while byte 5 gives "5", which is padded below to "05", so every byte
            // becomes exactly two characters.
            String hexString = Integer.toHexString(bytes[i] & HEX_255);
            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            sb.append(hexString.toUpperCase(Locale.US));
        }
        return sb.toString();
    }

    /**
     * 两字节 Hex，字符串，转换成一Byte
     *
     * @param hexString 十六进制字符串
     */
    public static byte[] parseHexStr2Byte(String hexString) {
        // Empty input gives an empty array. Pairs are read from the left, so a trailing odd digit
        // is not consumed. A non-hex character makes Integer.parseInt throw NumberFormatException.
        if (hexString.length() < 1) {
            return new byte[0];
        }
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int high = Integer.parseInt(hexString.substring(i * DECIMAL_2, i * DECIMAL_2 + 1), DECIMAL_16);
            int low = Integer.parseInt(hexString.substring(i * DECIMAL_2 + 1, i * DECIMAL_2 + 2), DECIMAL_16);
            // For example, "A3" gives high 10 and low 3, so 10*16+3 = 163, which is stored as byte
            // -93.
            result[i] = (byte) (high * DECIMAL_16 + low);
        }
        return result;
    }

    private static byte[] aesEncrypt(String content, String password, String ivValue) {
        // The key must be 64 hex characters, which parse to 32 bytes for an AES-256 key. The IV
        // must be exactly 16 characters; as the ASCII alphanumerics from generateIV, these encode
        // to the 16 bytes CBC needs.
        if (null == content || StringUtils.isEmpty(password) || password.length() != 64 || ivValue.length() != 16) {
            LOGGER.error("content or password invalid.");
            throw new NorvaVelException(NorvaVelErrorCode.INVALID_PARAMETER, "The plain text to encrypt cannot be null.");
        }
        try {
            SecretKeySpec key = new SecretKeySpec(parseHexStr2Byte(password), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivValue.getBytes(StandardCharsets.UTF_8));
            byte[] byteContent = content.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(byteContent);
        } catch (NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | IllegalBlockSizeException e) {
            // Every JCE failure is logged and rethrown as a single KMC_ENCRYPT_ERROR, so callers
            // handle one exception type.
            LOGGER.error("Encrypt by aes256 failed", e);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_ENCRYPT_ERROR);
        }
    }

    /**
     * 使用KMC当前生效的密钥加密传输内容
     * 
     * @param map 用于返回所用密钥的keyId
     * @param domainId kmc域id
     * @param content 待加密内容
     * @return IV与密文拼接后的数据
     */
    public static byte[] encryptByTransportWorkKey(final Map<String, Integer> map, int domainId, String content) {
        Optional<MKInfo> mkInfo = NorvavelApiKMCUtil.getInstance().getActiveMkInfo(domainId);
        if (!mkInfo.isPresent()) {
            LOGGER.error("The domainId is invalid.");
            throw new NorvaVelException(NorvaVelErrorCode.NORVAVEL_ERROR, "The domainId is invalid.");
        }
        // The active key's value is hex text, which aesEncrypt parses into the raw key bytes.
        String key = mkInfo.get().getValue();
        // The caller's map receives the keyId of the key used, under "keyId". It is written before
        // encryption, so it is set even if aesEncrypt later throws.
        map.put("keyId", mkInfo.get().getKeyId());
        String iv = generateIV();
        byte[] result = aesEncrypt(content, key, iv);
        // Sizing by iv.length() matches ivBytes.length because the IV is ASCII. The output is 16
        // IV bytes followed by the ciphertext; for example, a 5-byte content pads to 16 bytes,
        // giving 32 bytes in total.
        byte[] encryptByte = new byte[iv.length() + result.length];
        byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(ivBytes, 0, encryptByte, 0, ivBytes.length);
        System.arraycopy(result, 0, encryptByte, ivBytes.length, result.length);
        return encryptByte;
    }

    /**
     * 生成16位随机字母数字IV
     */
    private static String generateIV() {
        char[] numbersAndLetters = ("0123456789"
                + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        // Each call creates a new SecureRandom that picks each of the 16 characters uniformly from
        // the 62 alphanumerics.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(numbersAndLetters[random.nextInt(numbersAndLetters.length)]);
        }
        return sb.toString();
    }
}
