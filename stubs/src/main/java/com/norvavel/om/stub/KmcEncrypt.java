/*
 * Setup helper of the stand-ins (used by stubs/setup.sh): prints, one line each, the ciphertext of
 * every argument made by the program's own AES256Util.encryptByKmc.
 */
package com.norvavel.om.stub;

import com.norvavel.om.client.util.AES256Util;

public final class KmcEncrypt {
    private KmcEncrypt() {
    }

    public static void main(String[] args) {
        for (String plain : args) {
            String cipher = AES256Util.encryptByKmc(plain);
            if (cipher.isEmpty()) {
                System.err.println("encryption failed");
                System.exit(1);
            }
            System.out.println(cipher);
        }
    }
}
