package com.norvavel.om.client.storageservice.xml;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.common.Constants;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 快动XML解析接口，负责加载和访问命令字
 *
 */
public class XmlParser {

    private static final String SERVICE_CLI_FILE_FORMAT = "conf/%s_cli.xml";

    private static final Logger LOGGER = Logger.getLogger(XmlParser.class);

    /**
     * 获取命令字对象
     *
     * @param serviceType 服务类型
     * @param cmdName 命令字名称
     * @return 命令字对象
     */
    public static Cmd getCmd(String serviceType, String cmdName) {
        Map<String, Cmd> cmdMap = getCmdMap(serviceType);
        Cmd cmd = cmdMap.get(cmdName);
        if (null == cmd) {
            String errorMessage =
                    "cmd:" + cmdName + " not found. ";
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage);
        }
        return cmd;
    }

    /**
     * 根据服务类型id得到对应的命令字Map
     *
     * @param serviceType 服务类型Id
     * @return 命令字map
     */
    public static Map<String, Cmd> getCmdMap(String serviceType) {
        // The path is relative to the working directory: serviceType "abc" maps to
        // "conf/abc_cli.xml".
        String filePath = String.format(Locale.ROOT, SERVICE_CLI_FILE_FORMAT, serviceType);
        return CliParser.parse(filePath);
    }

    /**
     * parse the decType to protect from XXE
     *
     * @param saxReader saxReader
     * @throws SAXException SAXException
     */
    public static void setDocTypeFeature(SAXReader saxReader) throws SAXException {
        saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * 获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名称
     */
    public static String getFileName(String filePath) {
        // Without a separator the whole path is returned, so where File.separator is a backslash,
        // "conf/x.xml" comes back unchanged.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * checkFile
     *
     * @param filePath 文件路径
     */
    public static void checkFile(String filePath) {
        // Only existence is checked. A null path and a missing file both raise NorvaVelExcep
        // 38000000.
        if (null == filePath) {
            String errorMessage = "filePath is null.";
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage);
        }
        if (!new File(filePath).exists()) {
            String errorMessage = filePath + " is not exist.";
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage);
        }
    }

}
