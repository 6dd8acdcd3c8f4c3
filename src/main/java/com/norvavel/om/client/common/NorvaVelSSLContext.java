/*
 * Holds one process-wide SSL setup for the client. It finds a properties file, checks its keys,
 * decrypts the keystore passwords, loads the self and trust keystores and builds an SSLContext. It
 * then exposes that context, the useSSL flag and the two agent ports through getters. initConf
 * picks the file from three places and hands it to init; init and refresh each load the file, run
 * checkSSLProperties, then initSSLContext, which calls decryptPasswd. The initSuccess flag makes
 * init a one-time step, while refresh always rebuilds, and both synchronize on the single
 * instance.
 */
package com.norvavel.om.client.common;

import com.norvavel.om.client.util.AES256Util;
import com.norvavel.om.client.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * <p/>
 * This singleton class provides the SSL context and the agent port settings loaded from the norvavel api config file.
 */
public final class NorvaVelSSLContext
{
    private static final Logger LOGGER = Logger.getLogger(NorvaVelSSLContext.class);

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static NorvaVelSSLContext instance = new NorvaVelSSLContext();

    /**
     * Parsed from ssl.useSSL and stored for callers; initSSLContext builds the context whatever
     * its value.
     */
    private boolean useSSL;

    /**
     * Both ports are only parsed and stored here, never used to build the context.
     */
    private int agentSSLPort;

    private int agentNormalPort;

    /**
     * Null until init succeeds or refresh builds a context; refresh replaces it only with a fully
     * built one.
     */
    private SSLContext sslContext;

    /**
     * Set by init once validation passes, and by refresh only after its new context is built.
     */
    private String configFilePath;

    /**
     * File name looked up under conf/cert/<float ip>; also used in the not-found log message.
     */
    private static final String API_FILE_NAME = "norvavel-api.properties";

    /**
     * Second candidate, relative to the jar's parent directory.
     */
    private static final String API_FILE_NAME_1 = "conf/norvavel-api.properties";

    /**
     * Third candidate, directly in the jar's parent directory.
     */
    private static final String API_FILE_NAME_2 = "norvavel-api.properties";

    /**
     * Base directory for per-float-ip config folders, relative to the jar's parent directory.
     */
    private static final String API_CERT_PATH = "conf/cert";
    
    /**
     * Set by a successful init or refresh; after that, initConf and init return true at once.
     */
    private boolean initSuccess = false;

    /**
     * <p>
     * 私有构造器，单例模式，不允许通过其他途径访问到
     */
    private NorvaVelSSLContext()
    {
    }

    /**
     * Returns the one shared instance; getSslContext stays null until initConf, init or refresh
     * succeeds, or setSslContext is called.
     */
    public static NorvaVelSSLContext getInstance()
    {
        return instance;
    }

    public boolean isUseSSL()
    {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL)
    {
        this.useSSL = useSSL;
    }

    public int getAgentSSLPort()
    {
        return agentSSLPort;
    }

    public void setAgentSSLPort(int agentSSLPort)
    {
        this.agentSSLPort = agentSSLPort;
    }

    public int getAgentNormalPort()
    {
        return agentNormalPort;
    }

    public void setAgentNormalPort(int agentNormalPort)
    {
        this.agentNormalPort = agentNormalPort;
    }

    public String getConfigFilePath()
    {
        return configFilePath;
    }

    public void setConfigFilePath(String configFilePath)
    {
        this.configFilePath = configFilePath;
    }

    public SSLContext getSslContext()
    {
        return sslContext;
    }

    public void setSslContext(SSLContext sslContext)
    {
        this.sslContext = sslContext;
    }

    /*
     * norvavelFloatIp为浮动ip地址
     */
    public boolean initConf(String norvavelFloatIp)
    {
        // This check runs outside the lock, so once any init or refresh has succeeded no file
        // lookup happens.
        if (initSuccess) {
            return true;
        }
    	// Candidates are tried in order and the first existing file wins. Its init result is
    	// returned even when false, so later candidates are not tried. With jar parent dir D and
    	// float ip F the order is D/conf/cert/F/norvavel-api.properties, then
    	// D/conf/norvavel-api.properties, then D/norvavel-api.properties.
    	String jarParentDir = CommonUtils.getApiJarParentDir();
        
        // 如果是多个dsware-api.properties的话
        Path path = Paths.get(jarParentDir, API_CERT_PATH, norvavelFloatIp, API_FILE_NAME);
        String filePath = path.toString();
        File configFile = new File(filePath);
        if (configFile.exists())
        {
            LOGGER.info(String.format(Locale.ENGLISH, "load ssl config file: %s", filePath));
            return init(filePath);
        }
        
        // 把属性文件放到conf中
        String filePath1 = jarParentDir + File.separator + API_FILE_NAME_1;
        File configFile1 = new File(filePath1);
        if (configFile1.exists()) {
            LOGGER.info(String.format(Locale.ENGLISH, "load ssl config file: %s", filePath1));
            return init(filePath1);
        }
        
        // 把属性文件放到lib的同级目录下
        String filePath2 = jarParentDir + File.separator + API_FILE_NAME_2;
        File configFile2 = new File(filePath2);
        if (configFile2.exists())
        {
            LOGGER.info(String.format(Locale.ENGLISH, "load ssl config file: %s", filePath2));
            return init(filePath2);
        }
        
        // Reached only when none of the three candidates exists.
        LOGGER.error("Can't found the " + API_FILE_NAME + " in lib's parent dir");
        return false;
    }

    /**
     * <p>
     * 加载SSL配置文件并初始化SSL上下文，配置文件不存在或者格式不正确时返回false。
     *
     * @param filePath 配置的SSL文件路径
     */
    public synchronized boolean init(String filePath)
    {
        // Calls after a success do nothing; use refresh to load another file or rebuild the
        // context.
        if (initSuccess) {
            LOGGER.info("already init");
            return true;
        }
        if ((null == filePath) || (filePath.isEmpty()))
        {
            LOGGER.error("Input norvavel api config file path is null or empty");
            return false;
        }

        File configFile = new File(filePath);
        if (!configFile.exists())
        {
            LOGGER.error("SSL config file is not exist.");
            return false;
        }

        // Any load failure returns false before a field changes.
        Properties sslProp = null;
        FileInputStream inputStream = null;
        try
        {
            sslProp = new Properties();
            inputStream = new FileInputStream(configFile);
            sslProp.load(inputStream);
        }
        catch (IOException e)
        {
            LOGGER.error("Load ssl propeties file IO error");
            return false;
        }
        catch (Exception e)
        {
            LOGGER.error("Load ssl propeties file unkown error", e);
            return false;
        }
        finally
        {
            CommonUtils.closeStream(inputStream);
        }

        // 配置文件所在目录
        String configFileDir = configFile.getAbsoluteFile().getParent();

        // 校验配置
        if (!checkSSLProperties(sslProp, configFileDir))
        {
            return false;
        }

        // Fields are set before the context is built. If initSSLContext fails they keep the new
        // file's values while initSuccess stays false, and the next call reads the file again.
        this.configFilePath = filePath;
        // Boolean.valueOf ignores case, matching checkSSLProperties: a value of True passes the
        // check and yields true.
        this.useSSL = Boolean.valueOf(sslProp.getProperty("ssl.useSSL"));
        // Parsing relies on checkSSLProperties having passed both ports through
        // CommonUtils.isInteger.
        this.agentNormalPort = Integer.parseInt(sslProp.getProperty("normal.agent.port"));
        this.agentSSLPort = Integer.parseInt(sslProp.getProperty("ssl.agent.port"));

        // init always builds with needAuth set to true.
        sslContext = initSSLContext(sslProp, configFileDir, true);
        if (null == sslContext)
        {
            LOGGER.error("Init ssl context failed");
            return false;
        }
        initSuccess = true;

        return true;
    }

    /**
     * Rebuilds from the given file even when already initialized; there is no initSuccess
     * short-circuit. Loading and checking follow the same steps as init, and on any failure the
     * previous context, ports, flag and path are kept.
     */
    public synchronized boolean refresh(String confFilePath, boolean needAuth)
    {
        if ((null == confFilePath) || (confFilePath.isEmpty()))
        {
            LOGGER.error("Input norvavel api config file path is null or empty");
            return false;
        }

        File confFile = new File(confFilePath);
        if (!confFile.exists())
        {
            LOGGER.error("SSL config file is not exist.");
            return false;
        }

        Properties sslProp = null;
        FileInputStream inputStream = null;
        try
        {
            sslProp = new Properties();
            inputStream = new FileInputStream(confFile);
            sslProp.load(inputStream);
        }
        catch (IOException e)
        {
            LOGGER.error("Load ssl propeties file IO error");
            return false;
        }
        catch (Exception e)
        {
            LOGGER.error("Load ssl propeties file unkown error", e);
            return false;
        }
        finally
        {
            CommonUtils.closeStream(inputStream);
        }

        // 配置文件所在目录
        String configFileDir = confFile.getAbsoluteFile().getParent();

        // 校验配置
        if (!checkSSLProperties(sslProp, configFileDir))
        {
            return false;
        }

        // the working context and ports stay until the new context is built
        SSLContext newContext = initSSLContext(sslProp, configFileDir, needAuth);
        if (null == newContext)
        {
            LOGGER.error("refresh ssl context failed");
            return false;
        }
        // Fields are swapped only once the new context exists. initSuccess is set so that later
        // init or initConf calls return early.
        this.configFilePath = confFilePath;
        this.useSSL = Boolean.valueOf(sslProp.getProperty("ssl.useSSL"));
        this.agentNormalPort = Integer.parseInt(sslProp.getProperty("normal.agent.port"));
        this.agentSSLPort = Integer.parseInt(sslProp.getProperty("ssl.agent.port"));
        sslContext = newContext;
        initSuccess = true;

        return true;
    }

    /**
     * Checks run in order and the first failure is logged and returns false: the switch value, the
     * protocol, the two ports, then the self and trust keystore settings. Only presence and format
     * are checked here; keystore contents and passwords are first used in initSSLContext.
     */
    private boolean checkSSLProperties(Properties sslProp, String configFileDir)
    {
        // ssl 开关 校验
        String sslOpenFlag = sslProp.getProperty("ssl.useSSL");
        // Accepts true or false in any letter case; a missing key gives null, which fails both
        // comparisons.
        if (!"true".equalsIgnoreCase(sslOpenFlag) && !"false".equalsIgnoreCase(sslOpenFlag))
        {
            LOGGER.error("ssl.useSSL in config file is invalid");
            return false;
        }

        // ssl 协议校验
        String sslProtocal = sslProp.getProperty("ssl.protocol");
        if (CommonUtils.isStrEmpty(sslProtocal))
        {
            LOGGER.error("ssl.protocol in config file is null or emptye");
            return false;
        }

        // ssl.agent.port校验
        if (!CommonUtils.isInteger(sslProp.getProperty("ssl.agent.port")))
        {
            LOGGER.error("ssl.agent.port in config file is invalid");
            return false;
        }

        // normal.agent.port校验
        if (!CommonUtils.isInteger(sslProp.getProperty("normal.agent.port")))
        {
            LOGGER.error("normal.agent.port in config file is invalid");
            return false;
        }

        // 客户端自身keystore 校验
        if (!checkSelfSslConfig(sslProp, configFileDir))
        {
            return false;
        }

        // 客户端信任keystore 校验
        if (!checkTrustSslConfig(sslProp, configFileDir))
        {
            return false;
        }

        return true;
    }

    /**
     * Requires the self keystore file and non-empty type, format, keystore password and cert
     * password entries. Only the file's existence is tested, not whether it can be opened.
     */
    private boolean checkSelfSslConfig(Properties sslProp, String configFileDir)
    {
        // ssl.self.ks.path校验 先按配置的路径寻找，找不到再从配置文件所在目录寻找
        String mySelfKsPath = sslProp.getProperty("ssl.self.ks.path");
        if (CommonUtils.isStrEmpty(mySelfKsPath))
        {
            LOGGER.error("ssl.self.ks.path in config file is null");
            return false;
        }
        File myKsFile = new File(mySelfKsPath);
        // A path missing from the working directory is retried under the config file's directory.
        // For example, cert/x.jks with the config in directory D tries cert/x.jks, then
        // D/cert/x.jks.
        if (!myKsFile.exists())
        {
            // 尝试从配置文件所在的路径中寻找看看
            String filePath = configFileDir + File.separator + mySelfKsPath;
            myKsFile = new File(filePath);
            if (!myKsFile.exists())
            {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("Client self keystore not found, it shoud be save at parent dir or conf dir");
                LOGGER.error(errMsg.toString());
                return false;
            }
        }

        // ssl.self.ks.type校验
        String myKsType = sslProp.getProperty("ssl.self.ks.type");
        if (CommonUtils.isStrEmpty(myKsType))
        {
            LOGGER.error("ssl.self.ks.type in config file is null");
            return false;
        }

        // ssl.self.ks.format校验
        String myKsFormat = sslProp.getProperty("ssl.self.ks.format");
        if (CommonUtils.isStrEmpty(myKsFormat))
        {
            LOGGER.error("ssl.self.ks.format in config file is null");
            return false;
        }

        // ssl.self.ks.passwd校验
        String myKsPasswd = sslProp.getProperty("ssl.self.ks.passwd");
        if (CommonUtils.isStrEmpty(myKsPasswd))
        {
            LOGGER.error("ssl.self.ks.passwd in config file is null");
            return false;
        }

        // ssl.self.cert.passwd校验
        String certPasswd = sslProp.getProperty("ssl.self.cert.passwd");
        if (CommonUtils.isStrEmpty(certPasswd))
        {
            LOGGER.error("ssl.self.cert.passwd in config file is null");
            return false;
        }

        return true;
    }

    /**
     * Same shape as checkSelfSslConfig for the trust keystore, without a cert password.
     */
    private boolean checkTrustSslConfig(Properties sslProp, String configFileDir)
    {
        // ssl.trust.ks.path校验 先按配置的路径寻找，找不到再从配置文件所在目录寻找
        String trustKsPath = sslProp.getProperty("ssl.trust.ks.path");
        if (CommonUtils.isStrEmpty(trustKsPath))
        {
            LOGGER.error("ssl.trust.ks.path in config file is null");
            return false;
        }
        // Lookup order is the path as given first, then the config directory.
        File trustKsFile = new File(trustKsPath);
        if (!trustKsFile.exists())
        {
            // 尝试从配置文件所在的路径中寻找看看
            String filePath = configFileDir + File.separator + trustKsPath;
            trustKsFile = new File(filePath);
            if (!trustKsFile.exists())
            {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("Client trust keystore not found, it shoud be save at parent dir or conf dir");
                LOGGER.error(errMsg.toString());
                return false;
            }
        }

        // ssl.trust.ks.type校验
        String trustKsType = sslProp.getProperty("ssl.trust.ks.type");
        if (CommonUtils.isStrEmpty(trustKsType))
        {
            LOGGER.error("ssl.trust.ks.type in config file is null");
            return false;
        }

        // ssl.trust.ks.format校验
        String trustKsFormat = sslProp.getProperty("ssl.trust.ks.format");
        if (CommonUtils.isStrEmpty(trustKsFormat))
        {
            LOGGER.error("ssl.trust.ks.format in config file is null");
            return false;
        }

        // ssl.trust.ks.passwd校验
        String trustKsPasswd = sslProp.getProperty("ssl.trust.ks.passwd");
        if (CommonUtils.isStrEmpty(trustKsPasswd))
        {
            LOGGER.error("ssl.trust.ks.passwd in config file is null");
            return false;
        }

        return true;
    }

    /**
     * Decrypts the three configured values with AES256Util.decryptByKmc and returns a map from
     * each encrypted value to its plain text, or null if any result is empty. Because the keys are
     * the encrypted strings, equal entries are decrypted once: if the trust and cert values equal
     * the self value, one decryption serves all three lookups.
     */
    private Map<String, String> decryptPasswd(String selfKsPasswd, String trustKsPasswd, String certPasswd)
    {
        // 保存密码
        Map<String, String> passwdMap = new HashMap<String, String>();

        // 密码解密
        String myKsPwd = AES256Util.decryptByKmc(selfKsPasswd);
        if (CommonUtils.isStrEmpty(myKsPwd))
        {
            LOGGER.error("ssl.self.ks.passwd in config file is null");
            return null;
        }
        else
        {
            // Keying by the encrypted text lets initSSLContext fetch each password with the same
            // property value it read.
            passwdMap.put(selfKsPasswd, myKsPwd);
        }

        // 密码解密
        String trustKsPwd = "";
        if (!passwdMap.containsKey(trustKsPasswd))
        {
            trustKsPwd = AES256Util.decryptByKmc(trustKsPasswd);
            // 保存以供下次使用
            passwdMap.put(trustKsPasswd, trustKsPwd);
        }
        else
        {
            trustKsPwd = passwdMap.get(trustKsPasswd);
        }
        // Checked after caching, so an empty result still makes the whole method return null.
        if (CommonUtils.isStrEmpty(trustKsPwd))
        {
            LOGGER.error("ssl.trust.ks.passwd in config file is null");
            return null;
        }

        // 密码解密
        String myCertPwd = "";
        if (!passwdMap.containsKey(certPasswd))
        {
            myCertPwd = AES256Util.decryptByKmc(certPasswd);
            // 保存以供下次使用
            passwdMap.put(certPasswd, myCertPwd);
        }
        else
        {
            myCertPwd = passwdMap.get(certPasswd);
        }
        if (CommonUtils.isStrEmpty(myCertPwd))
        {
            LOGGER.error("ssl.self.cert.passwd in config file is null");
            return null;
        }

        return passwdMap;

    }

    /**
     * Builds a fresh SSLContext from properties that have already been checked. It returns null on
     * any failure, logging the cause, and the finally block closes the keystore streams.
     */
    private SSLContext initSSLContext(Properties sslProp, String configFileDir, boolean needAuth)
    {
        FileInputStream myKsStream = null;
        FileInputStream trustKsStream = null;
        LOGGER.info(String.format(Locale.ENGLISH, "initSSLContext config: %s", configFileDir));
        try
        {
            // 实例化安全套接字
            SSLContext context = SSLContext.getInstance(sslProp.getProperty("ssl.protocol"));

            // 设置SSLContext的Session参数
            context.getServerSessionContext().setSessionTimeout(
                Integer.parseInt(sslProp.getProperty("ssl.session.tomeout", "60")));
            // These settings apply to the server session context. When the keys are absent,
            // ssl.session.tomeout defaults to 60 seconds and ssl.session.cache.size to 20480. A
            // non-numeric value throws and is caught below, so the method returns null.
            context.getServerSessionContext().setSessionCacheSize(
                Integer.parseInt(sslProp.getProperty("ssl.session.cache.size", "20480")));

            // 初始化密钥管理器工厂、初始化信任证书管理器工厂
            KeyManagerFactory myKeyFactory = KeyManagerFactory.getInstance(sslProp.getProperty("ssl.self.ks.format"));
            // Factory algorithms come from the .format keys, while the keystore types come from
            // the .type keys.
            TrustManagerFactory trustKeyFactory =
                TrustManagerFactory.getInstance(sslProp.getProperty("ssl.trust.ks.format"));

            // 初始化主密钥库的存储流
            String myKsFilePath = sslProp.getProperty("ssl.self.ks.path");
            // 尝试从配置文件所在的路径中寻找看看
            String newFilePath = configFileDir + File.separator + myKsFilePath;
            // Lookup order here is the reverse of checkSelfSslConfig: the config directory first,
            // then the path as given.
            File myKsFile = new File(newFilePath);
            LOGGER.info(String.format(Locale.ENGLISH, "find self keystore: %s", newFilePath));
            if (!myKsFile.exists())
            {
                myKsFile = new File(myKsFilePath);
                if (!myKsFile.exists())
                {
                    LOGGER.error("my keystore not found in home path");
                    return null;
                }
                else
                {
                    LOGGER.info(String.format(Locale.ENGLISH, "load self keystore: %s", System.getProperty("user.dir")));
                }
            }
            else
            {
                LOGGER.info(String.format(Locale.ENGLISH, "load self keystore: %s", newFilePath));
            }
            // Opened before the passwords are decrypted, so the early return below still relies on
            // finally to close it.
            myKsStream = new FileInputStream(myKsFile);

            // 解密
            String selfKsPasswd = sslProp.getProperty("ssl.self.ks.passwd");
            String trustKsPasswd = sslProp.getProperty("ssl.trust.ks.passwd");
            String certPasswd = sslProp.getProperty("ssl.self.cert.passwd");
            // A null map means one decrypted password was empty; that message is already logged,
            // so this just returns null.
            Map<String, String> passwdMap = decryptPasswd(selfKsPasswd, trustKsPasswd, certPasswd);
            if (null == passwdMap)
            {
                return null;
            }

            // 我方证书
            String myKsPwd = passwdMap.get(selfKsPasswd);

            // 主密钥库
            KeyStore myKeyStore = KeyStore.getInstance(sslProp.getProperty("ssl.self.ks.type"));

            // 加载主密钥库
            myKeyStore.load(myKsStream, myKsPwd.toCharArray());

            // 初始化信任库的存储流
            String trustKsFilePath = sslProp.getProperty("ssl.trust.ks.path");
            // 尝试从配置文件所在的路径中寻找看看
            newFilePath = configFileDir + File.separator + trustKsFilePath;
            File trustKsFile = new File(newFilePath);
            LOGGER.info(String.format(Locale.ENGLISH, "find self keystore: %s", newFilePath));
            if (!trustKsFile.exists())
            {
                trustKsFile = new File(trustKsFilePath);
                if (!trustKsFile.exists())
                {
                    LOGGER.error("trust keystore not found in home path");
                    return null;
                }
                else
                {
                    LOGGER.info(String.format(Locale.ENGLISH, "load trust keystore: %s", System.getProperty("user.dir")));
                }

            }
            else
            {
                LOGGER.info(String.format(Locale.ENGLISH, "load trust keystore: %s", newFilePath));
            }
            trustKsStream = new FileInputStream(trustKsFile);

            // 加载信任库的存储流
            String trustKsPwd = "";
            trustKsPwd = passwdMap.get(trustKsPasswd);
            LOGGER.info(String.format(Locale.ENGLISH, "load trust keystore: %s", myKsFile));

            // 信任库
            KeyStore trustKeyStore = KeyStore.getInstance(sslProp.getProperty("ssl.trust.ks.type"));

            // 加载信任库
            trustKeyStore.load(trustKsStream, trustKsPwd.toCharArray());

            // 密钥管理器初始化主密钥库
            String myCertPwd = "";
            // The key manager uses the cert password, which may differ from the keystore password
            // used to load the store.
            myCertPwd = passwdMap.get(certPasswd);
            myKeyFactory.init(myKeyStore, myCertPwd.toCharArray());

            // 信任管理器初始化信任库
            trustKeyFactory.init(trustKeyStore);

            // 初始化SSL上下文
            if (needAuth)
            {
                // No SecureRandom is passed, so the provider's default source is used.
                context.init(myKeyFactory.getKeyManagers(), trustKeyFactory.getTrustManagers(), null);
            }
            else
            {
                // the agent's certificate is still checked against the trust store
                context.init(myKeyFactory.getKeyManagers(), trustKeyFactory.getTrustManagers(), null);
            }

            return context;
        }
        catch (IOException e)
        {
            LOGGER.error("initial ssl IO error", e);
            return null;
        }
        catch (Exception e)
        {
            LOGGER.error("initial ssl unkown error", e);
            return null;
        }
        finally
        {
            CommonUtils.closeStream(myKsStream);
            if (null != trustKsStream)
            {
                CommonUtils.closeStream(trustKsStream);
            }
        }
    }

    private TrustManager getNoAuthTrustManager()
    {
        return new X509TrustManager()
        {
            @Override
            public void checkClientTrusted(final X509Certificate[] chain, final String authType)
                throws CertificateException
            {
                // do nothing
            }

            @Override
            public void checkServerTrusted(final X509Certificate[] chain, final String authType)
                throws CertificateException
            {
                // do nothing
            }

            @Override
            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        };
    }
}
