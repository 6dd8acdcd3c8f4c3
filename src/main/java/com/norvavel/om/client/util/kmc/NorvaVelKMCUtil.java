/*
 * Java-side gateway to the native KMC for encryption, decryption, master-key listing, lookup,
 * activation and generation, and root-key update. The only shared state is the static init flag.
 * Native outputs come back through JNA reference holders; each method copies them into Java values
 * and then releases them with memoryFree. genKmcMK chains getNewKeyId, which reads getKeyIdList,
 * with generateSecretKey so that it picks an unused key id and a fresh random hex key before
 * calling the native update.
 */
package com.norvavel.om.client.util.kmc;

import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.util.ShellUtils;
import com.norvavel.om.client.util.kmc.info.KMCMkInfo;
import com.norvavel.om.client.util.kmc.info.LibType;
import com.norvavel.om.client.util.kmc.info.MKInfo;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Wraps the native KMC library behind NorvaVelKMCApi. Every public entry point calls initOK() first,
 * so the shared libraries are extracted and the KMC is initialized before any native call.
 */
public class NorvaVelKMCUtil {

    private static final Logger LOGGER = Logger.getLogger(NorvaVelKMCUtil.class);

    /**
     * Native calls report success with 0. Several methods compare against a literal 0 instead of
     * this constant.
     */
    private static final int COMMON_SUCCESS = 0;
    /**
     * Used as the status argument to the keystore check and as the status that getActiveMkInfo
     * treats as active.
     */
    private static final int MK_ACTIVE_STATUS = 1;
    /**
     * Read and written only inside the synchronized initOK, so every thread sees one consistent
     * value.
     */
    private static boolean kMCInitOK = false;

    /**
     * Copies the classpath resource name into path/name. A file that already exists there is kept
     * and not rewritten, so extraction happens once per target file.
     */
    private static void loadLib(String path, String name) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = NorvaVelKMCUtil.class.getResourceAsStream(name);
            File fileOutDic = new File(path);
            if (!fileOutDic.exists()) {
                fileOutDic.mkdirs();
            }
            File fileOut = new File(path + "/" + name);
            // Returning here still runs finally, which closes the opened resource stream.
            if (fileOut.exists()) {
                return;
            }
            else {
                fileOut.createNewFile();
            }
            out = new FileOutputStream(fileOut);
            // Copies through an 8024-byte buffer until the resource stream ends.
            IOUtils.copy(in, out, 8024);
            out.close();
        }
        catch (FileNotFoundException e) {
            LOGGER.error("so files not found!" + e);
            throw new NorvaVelException(NorvaVelErrorCode.AGENT_ERR_OPEN_FILE);
        }
        catch (IOException e) {
            LOGGER.error("load so files " + name + " failed!" + e);
            throw new NorvaVelException(NorvaVelErrorCode.AGENT_ERR_OPEN_FILE);
        }
        finally {
            if (null != in) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != out) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs at most one successful initialization per JVM. If NORVAVEL_KMC_Initialize fails, the flag
     * stays false and an exception is thrown, so the next call tries again. The library files must
     * be extracted before the native call.
     */
    private static synchronized boolean initOK() {
        // Fast path once a previous call has succeeded. Because the method is synchronized,
        // concurrent first callers run the extraction and init one at a time.
        if (kMCInitOK) {
            return kMCInitOK;
        }

        //load so files
        for (LibType lib : LibType.values()) {
            loadLib(lib.getPath(), lib.getName());
        }

        LOGGER.info("NORVAVEL_KMC_Initialize Start!!!");
        ShellUtils.runShell("export LD_LIBRARY_PATH=/usr/bin/lib:$LD_LIBRARY_PATH");
        int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_Initialize("FSA");
        if (ret != COMMON_SUCCESS) {
            LOGGER.error("NORVAVEL_KMC_Initialize failed!!! ret = " + ret);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_INIT_ERROR);
        }

        // The flag is set only after a zero return, so a failed init is retried by the next public
        // call.
        kMCInitOK = true;
        LOGGER.info("NORVAVEL_KMC_Initialize successful!!!");
        return kMCInitOK;
    }

    /**
     * KMC加密
     * @param plainText plainText
     * @param domainId domainId
     * @return String
     */
    public static String encrypt(String plainText, int domainId) {
        LOGGER.debug("Enter encrypt(String plainText, int domainId)");
        // Initialization runs before the null check, so even a rejected call loads the libraries.
        initOK();
        String cipherText;
        if (plainText == null) {
            throw new IllegalArgumentException("The plain text to encrypt cannot be null.");
        }
        PointerByReference refCipherText = null;
        IntByReference refCipherTextLength = null;

        // Frees the returned text and the holders in finally, so a failed call releases them as
        // well. The cipher text is copied into a Java String before the free.
        try {
            refCipherText = new PointerByReference();
            refCipherTextLength = new IntByReference();
            // Passes the UTF-8 byte count, not the char count. Example: "héllo" has 5 chars but 6
            // bytes, and 6 is sent.
            int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_Encrypt(domainId, plainText,
                    plainText.getBytes(StandardCharsets.UTF_8).length, refCipherText, refCipherTextLength);
            // A zero return with a null output pointer is also treated as failure.
            if (ret != COMMON_SUCCESS || null == refCipherText.getValue()) {
                LOGGER.error("excute NORVAVEL_KMC_Encrypt failed, ret = " + ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_ENCRYPT_ERROR);
            }
            // Reads native memory up to the first NUL byte. The length written into
            // refCipherTextLength is not consulted.
            cipherText = refCipherText.getValue().getString(0);
        }
        finally {
            if (null != refCipherText) {
                memoryFree(refCipherText.getValue());
                memoryFree(refCipherText.getPointer());
            }
            if (null != refCipherTextLength) {
                memoryFree(refCipherTextLength.getPointer());
            }
        }

        LOGGER.debug("End encrypt(String plainText, int domainId)");
        return cipherText;
    }

    /**
     * 查看kmc密钥保存情况
     * @return 存在结果
     */
    public static int checkKmcKeystore() {
        LOGGER.debug("Enter encrypt(String plainText, int domainId)");
        initOK();
        LongByReference errorCode = null;

        try {
            errorCode = new LongByReference();
            // The native return value is handed back unchanged, without the success check other
            // methods apply, and the value written into errorCode is not read.
            return NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_CheckKeyStore(MK_ACTIVE_STATUS, errorCode);
        }
        finally {
            if (null != errorCode) {
                memoryFree(errorCode.getPointer());
            }
        }
    }

    /**
     * KMC解密
     * @param cipherText cipherText
     * @param domainId domainId
     * @return String
     */
    public static String decrypt(String cipherText, int domainId) {
        LOGGER.debug("Enter decrypt(String cipherText, int domainId)");
        initOK();
        String plainText;
        if (cipherText == null) {
            throw new IllegalArgumentException("The cipher text to decrypt cannot be null.");
        }
        PointerByReference refPlainText = null;
        IntByReference refPlainTextLength = null;

        try {
            refPlainText = new PointerByReference();
            refPlainTextLength = new IntByReference();
            // Passes the UTF-16 char count, unlike encrypt's UTF-8 byte count. The two agree only
            // when every character is ASCII.
            int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_Decrypt(domainId, cipherText, cipherText.length(),
                    refPlainText, refPlainTextLength);
            if (ret != COMMON_SUCCESS || null == refPlainText.getValue()) {
                LOGGER.error("KMC decrypt error, ret = {}" + ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_DECRYPT_ERROR);
            }
            // As in encrypt, the string is copied out before finally frees the native buffer.
            plainText = refPlainText.getValue().getString(0);
        }
        finally {
            if (null != refPlainText) {
                memoryFree(refPlainText.getValue());
                memoryFree(refPlainText.getPointer());
            }
            if (null != refPlainTextLength) {
                memoryFree(refPlainTextLength.getPointer());
            }
        }

        LOGGER.debug("End decrypt(String cipherText, int domainId)");
        return plainText;
    }

    /**
     * 获取KeyID
     * @param ulDomainId ulDomainId
     * @return int
     */
    private static synchronized int getNewKeyId(int ulDomainId) {
        int[] keyIdArr = getKeyIdList(ulDomainId);
        int newId = keyIdArr.length;
        ArrayList<Integer> list = new ArrayList<>(keyIdArr.length);
        for (int keyId: keyIdArr) {
            list.add(keyId);
        }

        while (newId > -1 && list.contains(newId)) {
            newId--;
        }

        return newId;
    }

    /**
     * 获取密钥管理数量
     * @return int
     */
    public static int getMKCMkNum() {
        initOK();
        IntByReference refKeyLength = new IntByReference();

        int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_GetMkNum(refKeyLength);
        if (ret != 0) {
            LOGGER.error("KMC Get Mk Number error, ret = " + ret);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_QUERY_MK_NUM_ERROR);
        }
        // Read only after the success check, so a failed call never returns a stale count.
        int len = refKeyLength.getValue();

        LOGGER.debug("End getMKCMkNum()");
        return len;
    }

    /**
     * 获取keyID
     * @param ulDomainId ulDomainId
     * @return int[]
     */
    public static int[] getKeyIdList(int ulDomainId) {
        initOK();
        PointerByReference refKey = null;
        IntByReference refKeyLength = null;
        int[] keyIdArr;

        try {
            refKey = new PointerByReference();
            refKeyLength = new IntByReference();
            int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_GetKeyId_List(ulDomainId, refKey, refKeyLength);
            // A null list pointer is treated as failure even when ret is 0. An empty array
            // therefore comes back only when the native side returns a non-null pointer with
            // length 0.
            if (ret != 0 || null == refKey.getValue()) {
                LOGGER.error("KMC Get KeyId List error, ret = " + ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_GET_KEYID_LIST_ERROR);
            }
            // Copies length ints into a Java array before finally frees the native list.
            keyIdArr = refKey.getValue().getIntArray(0, refKeyLength.getValue());
        }
        finally {
            if (null != refKey) {
                memoryFree(refKey.getValue());
                memoryFree(refKey.getPointer());
            }
            if (null != refKeyLength) {
                memoryFree(refKeyLength.getPointer());
            }
        }

        LOGGER.debug("End getKeyIdList(int ulDomainId)");
        return keyIdArr;
    }

    /**
     * 根据domainId获取keyInfo
     * @param domainId domainId
     * @return List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getMkInfoByDomainId(int domainId) {
        LOGGER.debug("Enter getMkInfoByDomainId(int domainId)");
        List<Map<String, Object>> mkInfoList = new ArrayList<>();
        // getKeyIdList performs initialization. Each key id then costs one native getMkInfo call,
        // and any failure aborts the whole list with an exception.
        int[] keyIdArr = getKeyIdList(domainId);

        for (int keyId: keyIdArr) {
            MKInfo mkInfo = getMkInfo(domainId, keyId);
            Map<String, Object> mkInfoMap = new HashMap<>();
            // Only these five fields go into each map; the key value that getMkInfo fills in is
            // left out.
            mkInfoMap.put("domainId", mkInfo.getDomainId());
            mkInfoMap.put("keyId", mkInfo.getKeyId());
            mkInfoMap.put("keyStatus", mkInfo.getStatus());
            mkInfoMap.put("createTime", mkInfo.getCreateTimeUtc());
            mkInfoMap.put("expiredTime", mkInfo.getExpiredTimeUtc());
            mkInfoList.add(mkInfoMap);
        }

        LOGGER.debug("End getMkInfoByDomainId(int domainId)");
        return mkInfoList;
    }

    /**
     * 获取激活的MK
     * @param domainId domainId
     * @return 激活的MK
     */
    public static Optional<MKInfo> getActiveMkInfo(int domainId) {
        int[] keyIdArr = getKeyIdList(domainId);
        // The null check cannot trigger, because getKeyIdList either returns an array or throws.
        // This branch covers the zero-length case.
        if (null == keyIdArr || keyIdArr.length == 0) {
            LOGGER.error("No mk info exist for domain:" + domainId);
            return Optional.empty();
        }

        for (int keyId : keyIdArr) {
            MKInfo mkInfo = getMkInfo(domainId, keyId);
            // Returns the first active key in the order the native list gives, without checking
            // whether more than one is active.
            if (mkInfo.getStatus() == MK_ACTIVE_STATUS) {
                return Optional.of(mkInfo);
            }
        }

        return Optional.empty();
    }

    /**
     * get mk info
     * @param domainId domainId
     * @param keyId keyId
     * @return MKInfo
     */
    public static MKInfo getMkInfo(int domainId, int keyId) {
        LOGGER.debug("Enter getMkInfo(int domainId, int keyId)");
        initOK();
        KMCMkInfo pstMkInfoRef = new KMCMkInfo();
        Memory pbKeyPlainText = null;
        IntByReference pKeyLenref = new IntByReference();
        // Set before the call and read afterwards as the number of bytes to copy from
        // pbKeyPlainText.
        pKeyLenref.setValue(128);

        MKInfo mkInfo;

        try {
            pbKeyPlainText = new Memory(1024);

            int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_GetMkInfo(domainId, keyId, pstMkInfoRef.getPointer(), pbKeyPlainText, pKeyLenref);
            if (ret != 0) {
                LOGGER.error("KMC Get Mk Info error, ret = " + ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_QUERY_MKINFO_ERROR);
            }
            // The native call wrote through a raw pointer, so read() is needed to copy that memory
            // into the structure's Java fields before toMKinfo uses them.
            pstMkInfoRef.read();
            mkInfo = pstMkInfoRef.toMKinfo();
            // The key bytes are decoded as UTF-8 and stored as the returned MKInfo's value.
            mkInfo.setValue(new String(pbKeyPlainText.getByteArray(0, pKeyLenref.getValue()), StandardCharsets.UTF_8));
        }
        finally {
            memoryFree(pstMkInfoRef.getPointer());
            memoryFree(pKeyLenref.getPointer());
            memoryFree(pbKeyPlainText);
        }

        LOGGER.debug("End getMkInfo(int domainId, int keyId)");
        return mkInfo;
    }

    /**
     * Releases the address with Native.free and then sets the Pointer's address to 0. A null
     * Pointer is skipped.
     */
    private static void memoryFree(Pointer pointer) {
        if (pointer != null) {
            long peer = Pointer.nativeValue(pointer);
            Native.free(peer);
            Pointer.nativeValue(pointer, 0);
        }
    }

    /**
     * 激活kmc MK
     */
    public static int activeKmcMK(int domainId, int keyId) {
        LOGGER.debug("Enter activeKmcMK(int domainId, int keyId)");
        initOK();
        // Failure surfaces only as an exception, so a normal return is always COMMON_SUCCESS.
        int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_ActiveMK(domainId, keyId);
        if (ret != 0) {
            LOGGER.error("KMC Active MK error, ret = " + ret);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_ACTIVE_MK_ERROR);
        }
        LOGGER.debug("End activeKmcMK(int domainId, int keyId)");
        return COMMON_SUCCESS;
    }

    /**
     * 更新FSM根密钥
     */
    public static synchronized int updateFsmRootKey() {
        LOGGER.debug("Enter updateFsmRootKey()");
        initOK();
        // Like activeKmcMK, this returns COMMON_SUCCESS on success and throws otherwise. It also
        // locks the class monitor.
        int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_UpdateRootKey();
        if (ret != 0) {
            LOGGER.error("KMC Update FSM Root Key error, ret = " + ret);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_UPDATE_NORVAVEL_API_ROOTKEY_ERROR);
        }
        LOGGER.debug("End updateFsmRootKey()");
        return COMMON_SUCCESS;
    }

    /**
     * 生成KMC新MK
     * @param domainId domainId
     * @return keyId
     */
    public static synchronized int genKmcMK(int domainId) {
        LOGGER.debug("Enter genKmcMK(int domainId)");
        initOK();
        // The class lock, which getNewKeyId takes again reentrantly, keeps concurrent calls in
        // this JVM from picking the same id between listing and the native update.
        int keyId = getNewKeyId(domainId);
        String pPlainTextKey = generateSecretKey();
        // The key is 64 hex chars, because 256 derived bits make 32 bytes, so its char length
        // equals its byte length.
        int ret = NorvaVelKMCApi.INSTANCE.NORVAVEL_KMC_UpdateMK(domainId, keyId, pPlainTextKey, pPlainTextKey.length());
        if (ret != 0) {
            LOGGER.error("KMC Update MK failed ret =" + ret);
            throw new NorvaVelException(NorvaVelErrorCode.KMC_UPDATE_MK_ERROR);
        }
        LOGGER.debug("End genKmcMK(int domainId)");
        return keyId;
    }

    /**
     * Derives a 256-bit key with PBKDF2-HMAC-SHA256 over 50000 iterations from a random 16-byte
     * password and a random 16-byte salt. Neither input is kept, and both checked exceptions map
     * to UNKNOWN_FAILURE.
     */
    private static String generateSecretKey() {
            SecureRandom sr = new SecureRandom();
            byte[] password = new byte[16];
            byte[] salt = new byte[16];
            sr.nextBytes(password);
            sr.nextBytes(salt);
            PBEKeySpec spec = new PBEKeySpec(getChars(password), salt, 50000, 256);
            byte[] key;
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            key = skf.generateSecret(spec).getEncoded();
        }
        catch (NoSuchAlgorithmException e) {
            LOGGER.error("generateSecretKey Failed,", e);
            throw new NorvaVelException(NorvaVelErrorCode.UNKNOWN_FAILURE);
        }
        catch (InvalidKeySpecException e) {
            LOGGER.error("generateSecretKey Failed,", e);
            throw new NorvaVelException(NorvaVelErrorCode.UNKNOWN_FAILURE);
        }

        return toHex(key);
    }

    private static char[] getChars(byte[] bytes) {
        // Decodes with the platform default charset. Charset.decode replaces malformed input, so
        // random bytes that are invalid in that charset become replacement characters rather than
        // errors.
        Charset cs = Charset.forName(Charset.defaultCharset().displayName());
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array();
    }

    private static String toHex(byte[] array) {
        // Signum 1 makes the bytes an unsigned magnitude, and toString(16) drops leading zeros.
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0) {
            // Restores the dropped zeros. Example: bytes {0x00, 0x0f} give "f", padding 3 makes
            // "%03d" of 0 produce "000", and the result is "000f".
            return String.format(Locale.ENGLISH, "%0" + paddingLength + "d", 0) + hex;
        }
        else {
            return hex;
        }
    }
}
