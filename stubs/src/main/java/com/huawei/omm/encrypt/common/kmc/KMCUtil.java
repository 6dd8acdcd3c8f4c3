/*
 * Stand-in for the external key-management library (not served by any registry): keeps one random
 * AES-256 key in the key file that initKmcTool is given, with a copy in the standby file.
 */
package com.huawei.omm.encrypt.common.kmc;

import com.huawei.omm.encrypt.kmc.KmcException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

public final class KMCUtil {
    /** KmcException code: no key is loaded. */
    public static final int ERROR_NO_KEY = 1;

    private static final int KEY_BYTES = 32;

    private static final KMCUtil INSTANCE = new KMCUtil();

    private byte[] key;

    private KMCUtil() {
    }

    public static KMCUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the key from the primary file, else from the standby file; when neither exists a new
     * key is made and written to both.
     */
    public synchronized boolean initKmcTool(String primaryPath, String standbyPath) {
        try {
            File primary = new File(primaryPath);
            File standby = new File(standbyPath);
            if (primary.isFile()) {
                key = read(primary);
            } else if (standby.isFile()) {
                key = read(standby);
            } else {
                key = new byte[KEY_BYTES];
                new SecureRandom().nextBytes(key);
            }
            write(primary);
            write(standby);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            key = null;
            return false;
        }
    }

    public synchronized boolean hasKey() {
        return null != key;
    }

    /** The loaded key; KmcException ERROR_NO_KEY when initKmcTool has not succeeded. */
    public synchronized byte[] getKey() {
        if (null == key) {
            throw new KmcException(ERROR_NO_KEY, "kmc key is not loaded");
        }
        return key.clone();
    }

    private static byte[] read(File file) throws IOException {
        byte[] decoded = Base64.getDecoder().decode(new String(Files.readAllBytes(file.toPath()),
            StandardCharsets.US_ASCII).trim());
        if (decoded.length != KEY_BYTES) {
            throw new IOException("bad key file " + file);
        }
        return decoded;
    }

    private void write(File file) throws IOException {
        if (file.isFile()) {
            return;
        }
        File parent = file.getParentFile();
        if (null != parent && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Files.write(file.toPath(), Base64.getEncoder().encode(key));
        file.setReadable(false, false);
        file.setReadable(true, true);
    }
}
