/*
 * Keeps a single KMC helper, copies the native libraries and key-store files into place,
 * initializes the KMC tool and the native API, and then reads master-key information through JNA
 * or decrypts text with a Python script. initKmc runs at construction and again at the start of
 * every key query, and isKMCInitOK keeps the copy and native setup from repeating once it has
 * succeeded. A custom kmcParentDir changes where the libraries, keys and script are read from; the
 * default directory takes them from the classpath and the API jar's directory.
 */
package com.norvavel.om.client.util.kmc;

import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.ShellResult;
import com.norvavel.om.client.util.ShellUtils;
import com.norvavel.om.client.util.kmc.info.LibType;
import com.huawei.omm.encrypt.common.kmc.KMCUtil;
import com.huawei.omm.encrypt.kmc.DSwareKMCApi;
import com.huawei.omm.encrypt.kmc.DSwareKMCUtilInterface;
import com.huawei.omm.encrypt.kmc.info.KMCMkInfo;
import com.huawei.omm.encrypt.kmc.info.MKInfo;
import com.sun.jna.Memory;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KMC 工具类
 */
public class NorvavelApiKMCUtil implements DSwareKMCUtilInterface {
    private static final Logger LOGGER = LoggerFactory.getLogger(NorvavelApiKMCUtil.class);

    /**
     * Status value that getActiveMkInfo looks for when it picks the active key.
     */
    private static final int MK_ACTIVE_STATUS = 1;

    /** kmc目录 */
    private static final String DEFAULT_KMC_PARENT_DIR = "/opt/norvavel/agent/conf";

    /**
     * Appended to kmcParentDir; with the default directory this gives
     * /opt/norvavel/agent/conf/kmc/conf/primary_ks.key.
     */
    private static final String KMC_PRIMARY_PATH = "/kmc/conf/primary_ks.key";

    /**
     * Appended to kmcParentDir in the same way as KMC_PRIMARY_PATH, giving the backup key-store
     * path.
     */
    private static final String KMC_STANDBY_PATH = "/kmc/bkp/standby_ks.key";

    /**
     * KMC用的域ID
     */
    private static final int DOMAIN_ID = 2;

    /**
     * Allows only letters, digits, '+', '/' and '=', so decryptByScript rejects any other
     * character before running the shell.
     */
    private static final String KMC_PWD_REGEX = "[a-zA-Z0-9+/=]+";

    private static NorvavelApiKMCUtil instance;

    /** kmc是否初始化 */
    private boolean isKMCInitOK = false;

    private String kmcParentDir;

    public static synchronized NorvavelApiKMCUtil getInstance() {
        if (instance == null) {
            instance = new NorvavelApiKMCUtil(DEFAULT_KMC_PARENT_DIR);
        }
        return instance;
    }

    /**
     * If an instance already exists, kmcDir is ignored. Otherwise a new, unstored object is built,
     * so every call runs the library copy and initKmc again.
     */
    public static synchronized NorvavelApiKMCUtil getInstance(String kmcDir) {
        if (instance != null) {
            LOGGER.info("kmc util has been initialized!");
            return instance;
        }

        return new NorvavelApiKMCUtil(kmcDir);
    }

    /**
     * Construction copies the library files and may throw NorvaVelException if one cannot be read or
     * written.
     */
    public NorvavelApiKMCUtil(String kmcParentDir) {
        this.kmcParentDir = kmcParentDir;

        initKmc();
    }

    public synchronized boolean initKmc() {
        final String primaryPath = kmcParentDir + KMC_PRIMARY_PATH;
        final String standbyPath = kmcParentDir + KMC_STANDBY_PATH;

        final String jnaPath = System.getProperty("jna.library.path");

        LOGGER.info("primaryPath={}, standbyPath={}, jnaPath={}", primaryPath, standbyPath, jnaPath);

        // The && short-circuits, so the native API is set up only after initKmcTool succeeds. The
        // tool step itself runs on every call.
        return KMCUtil.getInstance().initKmcTool(primaryPath, standbyPath) && initNorvavelApiKmc();
    }

    private boolean initNorvavelApiKmc() {
        if (isKMCInitOK) {
            return isKMCInitOK;
        }

        // The libraries must be in place before the first native call loads them.
        loadFile();

        LOGGER.info("NORVAVEL_KMC_Initialize Start!!!");
        try {
            int ret = DSwareKMCApi.INSTANCE.NORVAVEL_KMC_Initialize("FSA");
            if (ret != 0) {
                LOGGER.error("NORVAVEL_KMC_Initialize failed!!! ret = {}", ret);
                return false;
            }
        } catch (UnsatisfiedLinkError error) {
            // The flag stays false, so the next initKmc tries the native setup again.
            LOGGER.warn("NORVAVEL_KMC_Initialize: UnsatisfiedLinkError");
            return false;
        }
        isKMCInitOK = true;
        LOGGER.info("NORVAVEL_KMC_Initialize successful!!!");
        return isKMCInitOK;
    }

    private void loadFile() {
        for (LibType lib : LibType.values()) {
            LOGGER.info("load so[{}/{}]", lib.getPath(), lib.getName());
            loadLib(lib);
        }
    }

    private void loadLib(LibType lib) {
        FileOutputStream out = null;
        InputStream in = null;
        File partFile = null;
        try {
            // Default directory: the file is a classpath resource resolved relative to this
            // class's package. Otherwise it is read from kmcParentDir/subDir/name; for example,
            // PRIMARY_KEY with "/data/kmc" reads "/data/kmc//kmc/conf/primary_ks.key".
            if (DEFAULT_KMC_PARENT_DIR.equals(kmcParentDir)) {
                in = NorvavelApiKMCUtil.class.getResourceAsStream(lib.getName());
            } else {
                String filePath = kmcParentDir + File.separator + lib.getSubDir() + File.separator + lib.getName();
                in = new FileInputStream(new File(filePath));
            }

            File fileOutDic = new File(lib.getPath());
            if (!fileOutDic.exists()) {
                LOGGER.info("create parent dir result[{}]", fileOutDic.mkdirs());
            }
            File fileOut = new File(lib.getPath() + File.separator + lib.getName());
            // An existing target is never overwritten, so a changed source reaches the target only
            // after the old file is removed.
            if (fileOut.exists()) {
                LOGGER.info("file[{}] is exists.", lib.getName());
                return;
            } else if (null == in) {
                throw new FileNotFoundException(lib.getName());
            } else {
                LOGGER.info("create target file[{}] result[{}]", lib.getName(), fileOut.createNewFile());
                // Marks the new file for deletion until the copy finishes; an open or copy failure
                // leaves partFile set.
                partFile = fileOut;
            }
            out = new FileOutputStream(fileOut);

            IOUtils.copy(in, out, 8024);
            partFile = null;
        } catch (FileNotFoundException e) {
            LOGGER.error("files[{}] not found!", lib.getName());
            throw new NorvaVelException(NorvaVelErrorCode.AGENT_ERR_OPEN_FILE);
        } catch (IOException e) {
            LOGGER.error("load files[{}] failed!", lib.getName());
            throw new NorvaVelException(NorvaVelErrorCode.AGENT_ERR_OPEN_FILE);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.error("close inputStream[{}] failed!", lib.getName());
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOGGER.error("close outputStream[{}] failed!", lib.getName());
                }
            }
            // a partly written file would be taken as the whole library by the next call
            if (null != partFile) {
                partFile.delete();
            }
        }
    }

    /**
     * Checks the key IDs in the order the native list returns them and returns the first one whose
     * status is 1. It returns empty if there are no keys or none is active.
     */
    @Override
    public Optional<MKInfo> getActiveMkInfo(int domainId) {
        int[] keyIdArr = getKeyIdList(domainId);
        if ((keyIdArr == null) || (keyIdArr.length == 0)) {
            LOGGER.error("No mk info exist for domain[{}]", domainId);
            return Optional.empty();
        }

        for (int keyId : keyIdArr) {
            MKInfo mkInfo = getMkInfo(domainId, keyId);
            if (mkInfo.getStatus() == MK_ACTIVE_STATUS) {
                return Optional.of(mkInfo);
            }
        }

        return Optional.empty();
    }

    @Override
    public MKInfo getMkInfo(int domainId, int keyId) {
        LOGGER.debug("Enter getMkInfo(int domainId, int keyId)");

        // Makes sure the native API is ready, since this method may be called before any
        // successful init.
        initKmc();

        KMCMkInfo pstMkInfoRef = new KMCMkInfo();
        MKInfo    mkInfo       = null;
        IntByReference pKeyLenref = new IntByReference();
        // The key length is in/out: it goes in as 128 and on success holds the byte count the
        // native call wrote into the 1024-byte buffer.
        pKeyLenref.setValue(128);
        Memory pbKeyPlainText = null;
        try {
            pbKeyPlainText = new Memory(1024L);
            int ret = DSwareKMCApi.INSTANCE.NORVAVEL_KMC_GetMkInfo(domainId, keyId, pstMkInfoRef.getPointer(),
                pbKeyPlainText, pKeyLenref);
            if (ret != 0) {
                LOGGER.error("KMC Get Mk Info error, ret = [{}]", ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_QUERY_MKINFO_ERROR);
            }
            // Copies what the native call wrote into the Java-side fields of the structure;
            // without it toMKinfo would see stale values.
            pstMkInfoRef.read();
            mkInfo = pstMkInfoRef.toMKinfo();
            // Only the first pKeyLenref bytes are taken, so for example a returned length of 44
            // turns bytes 0 to 43 into the key text.
            mkInfo.setValue(new String(pbKeyPlainText.getByteArray(0, pKeyLenref.getValue()), StandardCharsets.UTF_8));
        } finally {
            memoryFree(pstMkInfoRef.getPointer());
            memoryFree(pKeyLenref.getPointer());
            memoryFree(pbKeyPlainText);
        }

        LOGGER.debug("End getMkInfo(int domainId, int keyId)");
        return mkInfo;
    }

    @Override
    public int[] getKeyIdList(int ulDomainId) {
        LOGGER.debug("Enter getKeyIdList(int ulDomainId)");
        initKmc();

        int[] keyIdArr;
        PointerByReference refKey = null;
        IntByReference refKeyLength = null;
        try {
            refKey = new PointerByReference();
            refKeyLength = new IntByReference();
            int ret = DSwareKMCApi.INSTANCE.NORVAVEL_KMC_GetKeyId_List(ulDomainId, refKey, refKeyLength);
            // A zero return code with a null list pointer is treated as the same failure as a
            // non-zero code.
            if ((ret != 0) || (refKey.getValue() == null)) {
                LOGGER.info("KMC Get KeyId List error, ret[{}]", ret);
                throw new NorvaVelException(NorvaVelErrorCode.KMC_GET_KEYID_LIST_ERROR);
            }
            // getIntArray copies refKeyLength ints into a Java array before the finally block
            // frees the native memory.
            keyIdArr = refKey.getValue().getIntArray(0, refKeyLength.getValue());
        } finally {
            if (refKey != null) {
                memoryFree(refKey.getValue());
                memoryFree(refKey.getPointer());
            }

            if (refKeyLength != null) {
                memoryFree(refKeyLength.getPointer());
            }
        }
        LOGGER.debug("End getKeyIdList(int ulDomainId)");
        return keyIdArr;
    }

    /**
     * Setter method
     * @param kmcParentDir the kmcParentDir to set
     */
    public void setKmcParentDir(String kmcParentDir) {
        // Changes the paths used by later initKmc and script calls. The library copy does not run
        // again once isKMCInitOK is true.
        this.kmcParentDir = kmcParentDir;
    }

    /**
     * Getter method
     * @return  the kmcParentDir
     */
    public String getKmcParentDir() {
        return kmcParentDir;
    }

    /**
     * 脚本解密；脚本会使用KMC主密钥解密指定的字符串.
     *
     * @param encContent 待解密的字符串
     * @return 解密后的字符
     */
    @Override
    public String decryptByScript(String encContent) {
        // A null encContent throws NullPointerException here.
        if (!encContent.matches(KMC_PWD_REGEX)) {
            LOGGER.error("encrypt context is not valid!");
            throw new IllegalArgumentException("encrypt context is not valid!");
        }

        StringBuilder command = new StringBuilder();
        String libPath = getLibDir();
        String scriptPath = getScriptDir();
        String kmcDecryptScript = scriptPath + File.separator + "norvavel_kmc_decrypt.py";
        // With the default directory, for example, this builds: export
        // LD_LIBRARY_PATH="<jarParent>/lib" ; python
        // <jarParent>/lib/scripts/norvavel_kmc_decrypt.py -i 2 -l <jarParent>/lib. encContent is
        // passed separately and never becomes part of the command.
        command.append("export LD_LIBRARY_PATH=\"").append(libPath).append("\" ; ").append("python ")
            .append(kmcDecryptScript).append(" -i ").append(DOMAIN_ID).append(" -l ").append(libPath);

        ShellResult result = ShellUtils.runShell(command.toString(), encContent);

        // Every shell failure returns an empty string instead of throwing, so callers cannot tell
        // a failure from an empty plaintext.
        if (result == null) {
            LOGGER.error("Execute decrypt shell inner error");
            return "";
        }

        if (result.getExitValue() != 0) {
            LOGGER.error("Execute decrypt shell, return value[{}]", result.getExitValue());
            return "";
        }

        List<String> resultList = result.getReturnValue();
        if (resultList == null || resultList.isEmpty()) {
            LOGGER.error("Execute decrypt shell inner error, resultList is null or size is zero");
            return "";
        }

        LOGGER.info("success decrypt by kmc script");
        // Only the first line of the script's output is taken as the plaintext.
        return resultList.get(0);
    }

    private String getScriptDir() {
        String defaultDir = CommonUtils.getApiJarParentDir() + File.separator + "lib" + File.separator + "scripts";
        // Default directory: scripts come from lib/scripts beside the API jar. Custom directory:
        // from kmcParentDir/scripts.
        return DEFAULT_KMC_PARENT_DIR.equals(kmcParentDir) ? defaultDir : kmcParentDir + File.separator + "scripts";
    }

    private String getLibDir() {
        String rootDir = DEFAULT_KMC_PARENT_DIR
            .equals(kmcParentDir) ? CommonUtils.getApiJarParentDir() : kmcParentDir;
        // Also exported as LD_LIBRARY_PATH, so the script loads its native libraries from this
        // directory.
        return rootDir + File.separator + "lib";
    }
}
