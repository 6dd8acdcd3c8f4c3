package com.norvavel.om.client.storageservice.xml;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XmlParser
 */
public class XmlParser {
    /**
     * Filled with the service type, so "block" resolves to the relative path "conf/block_cli.xml".
     */
    private static final String SERVICE_CLI_FILE_FORMAT = "conf/%s_cli.xml";

    private static final Logger LOGGER = Logger.getLogger(XmlParser.class);

    /**
     * 根据serviceType和cmdName获取cmd
     */
    public static Cmd getCmd(String serviceType, String cmdName) {
        Map<String, Cmd> cmdMap = getCmdMap(serviceType);
        Cmd cmd = cmdMap.get(cmdName);

        if (null == cmd) {
            String errorMessage = "cmd:" + cmdName + " not found. ";
            // Every failure in this class uses code 38000000, so only the message tells an unknown
            // command from a bad file path.
            throw new NorvaVelExcep(38000000, errorMessage);
        }

        return cmd;
    }

    /**
     * 根据serviceType获取cmdMap
     */
    public static Map<String, Cmd> getCmdMap(String serviceType) {
        //格式化文件名
        String filePath = String.format(SERVICE_CLI_FILE_FORMAT, serviceType);

        return CliParser.parse(filePath);
    }

    /**
     * setDocTypeFeature
     */
    public static void setDocTypeFeature(SAXReader reader) throws SAXException {
        // Prevent XXE attacks
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // If the parser lacks one of these features, setFeature throws SAXException and the
        // features after it are not set.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * 获取文件名称
     */
    public static String getFileName(String filePath) {
        // With no separator, lastIndexOf gives -1 and the whole path is returned. Only the
        // platform separator splits, so "a/b.xml" on Windows stays whole.
        return filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1);
    }

    /**
     * 检查文件.
     *
     * @param filePath filePath
     */
    public static void checkFile(String filePath) {
        // Checked first because new File(null) throws NullPointerException.
        if (null == filePath) {
            String errorMessage = "filePath is null.";
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(38000000, errorMessage);
        }
        // exists() is also true for a directory.
        if (!new File(filePath).exists()) {
            String errorMessage = filePath + " is not exist.";
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(38000000, errorMessage);
        }

    }
}
