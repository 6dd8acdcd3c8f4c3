/*
 * Stand-in for the external key-management library: the utility interface, whose default
 * encrypt and decrypt use AES-256-GCM with the key of KMCUtil and give Base64 text.
 */
package com.huawei.omm.encrypt.kmc;

import com.huawei.omm.encrypt.common.kmc.KMCUtil;
import com.huawei.omm.encrypt.kmc.info.MKInfo;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public interface DSwareKMCUtilInterface {
    /** KmcException code: the cipher failed, e.g. the text is no ciphertext of this key and domain. */
    int ERROR_CIPHER = 2;

    int IV_BYTES = 12;

    int TAG_BITS = 128;

    Optional<MKInfo> getActiveMkInfo(int domainId);

    MKInfo getMkInfo(int domainId, int keyId);

    int[] getKeyIdList(int domainId);

    String decryptByScript(String encContent);

    default String encrypt(String plainText, int domainId) {
        try {
            byte[] iv = new byte[IV_BYTES];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, domainId);
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_BYTES + sealed.length)
                .put(iv).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new KmcException(ERROR_CIPHER, "encrypt failed: " + e.getMessage());
        }
    }

    default String decrypt(String cipherText, int domainId) {
        try {
            byte[] data = Base64.getDecoder().decode(cipherText);
            if (data.length <= IV_BYTES) {
                throw new KmcException(ERROR_CIPHER, "ciphertext too short");
            }
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_BYTES), domainId);
            return new String(cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new KmcException(ERROR_CIPHER, "decrypt failed: " + e.getMessage());
        }
    }

    /** Releases memory the caller allocated in Java; it is no longer read after this. */
    default void memoryFree(Pointer pointer) {
        if (pointer instanceof Memory) {
            ((Memory) pointer).close();
        }
    }

    static Cipher cipher(int mode, byte[] iv, int domainId) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(KMCUtil.getInstance().getKey(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
        // the domain is bound into the tag, so a text of one domain does not open in another
        cipher.updateAAD(ByteBuffer.allocate(4).putInt(domainId).array());
        return cipher;
    }
}
