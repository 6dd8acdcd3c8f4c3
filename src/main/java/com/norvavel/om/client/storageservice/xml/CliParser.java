/*
 * Loads a command-definition XML file into a map from command name to Cmd. The public parse checks
 * that the file exists and reads it with DOCTYPE declarations and external entities disabled. It
 * then walks the elements recursively, passing down the current container object and the tag of
 * the enclosing section. cmd elements create commands; request, response, defineObject and
 * defineJson select or create the container that later item elements fill. parseItem then uses
 * that section tag to choose list or map insertion. Parse failures are logged and rethrown as
 * NorvaVelExcep.
 */
package com.norvavel.om.client.storageservice.xml;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.common.Constants;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;
import com.norvavel.om.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * dec cmd parse class
 */
public class CliParser {

    private static final Logger LOGGER = Logger.getLogger(CliParser.class);

    @SuppressWarnings("unchecked")
    public static Map<String, Cmd> parse(String filePath) {
        // 参数检查 文件是否存在
        XmlParser.checkFile(filePath);
        String fileName = XmlParser.getFileName(filePath);
        // 获取XML文档的根元素
        SAXReader saxReader = new SAXReader();

        try {
            saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XmlParser.setDocTypeFeature(saxReader);
            Document document = saxReader.read(filePath);
            Element elementRoot = document.getRootElement();
            // A fresh map is built on every call, so each lookup re-reads and re-parses the file.
            Map<String, Cmd> cmdMap = new HashMap<>();
            // Root-level context is the string "null", which is neither a Cmd nor a known section
            // tag. A top-level request is therefore skipped, and a top-level item is parsed and
            // then discarded.
            parse(cmdMap, "null", "null", elementRoot);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("successfully parsed " + fileName);
            }
            return cmdMap;
        } catch (DocumentException e) {
            String errorMessage = "cannot parse the config file " + fileName;
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage, e);
        } catch (SAXException e) {
            String errorMessage = "cannot parse the config file with DocType " + fileName;
            LOGGER.error(errorMessage);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, errorMessage, e);
        }
    }

    private static void parse(Map<String, Cmd> cmdMap, Object parent, String parentTag,
            Element elementRoot) {
        for (Element element : elementRoot.elements()) {
            bodyParse(cmdMap, parent, parentTag, element);
        }
    }

    private static void bodyParse(Map<String, Cmd> cmdMap, Object parent, String parentTag,
            Element element) {
        switch (element.getName()) {
            case "cmd":
                Cmd cmd = new Cmd();
                cmd.setName(element.attributeValue("name"));
                cmd.setOpcode(element.attributeValue("opcode"));
                cmd.setDesc(element.attributeValue("desc"));
                cmd.setDestProcess(element.attributeValue("destProcess"));
                cmd.setFlowName(element.attributeValue("flowName"));
                // A missing or blank timeout becomes 0; a non-numeric value throws
                // NumberFormatException, which is not caught or wrapped here.
                String timeoutString = element.attributeValue("timeout");
                int timeout = 0;
                if (StringUtils.isNotBlank(timeoutString)) {
                    timeout = Integer.parseInt(timeoutString);
                }
                cmd.setTimeout(timeout);
                // A later cmd with the same name replaces the earlier one in the map.
                cmdMap.put(cmd.getName(), cmd);
                // The inherited section tag, which is "null" from the root, is passed on. As a
                // result, items placed directly under a cmd, outside any section, are dropped by
                // parseItem.
                parse(cmdMap, cmd, parentTag, element);
                break;
            case "request":
                // Sections count only directly under a cmd; anywhere else the element and its
                // whole subtree are ignored.
                if (parent instanceof Cmd) {
                    parse(cmdMap, ((Cmd) parent).getRequest(), "request", element);
                }
                break;
            case "response":
                if (parent instanceof Cmd) {
                    parse(cmdMap, ((Cmd) parent).getResponse(), "response", element);
                }
                break;
            case "defineObject":
                if (parent instanceof Cmd) {
                    // The new map is registered under its name before it is filled, and a repeated
                    // name replaces the earlier definition.
                    HashMap<Integer, Item> defineObject = new HashMap<>();
                    ((Cmd) parent).getDefineObjects()
                            .put(element.attributeValue("name"), defineObject);
                    parse(cmdMap, defineObject, "defineObject", element);
                }
                break;
            case "defineJson":
                if (parent instanceof Cmd) {
                    List<Item> defineJson = new ArrayList<>();
                    ((Cmd) parent).getDefineJsonMap()
                            .put(element.attributeValue("name"), defineJson);
                    parse(cmdMap, defineJson, "defineJson", element);
                }
                break;
            case "item":
                parseItem(parent, parentTag, element);
                break;
            // Unrecognised tags are not descended into, so their whole subtree is skipped.
            default:
        }
    }

    @SuppressWarnings("unchecked")
    private static void parseItem(Object parent, String parentTag, Element element) {
        // Item elements are not recursed into, so any child elements of an item are ignored.
        Item item = XmlUtils.parseItem(element);
        // request and defineJson keep every item in document order. response and defineObject key
        // items by id, so a later item with the same id replaces the earlier one.
        switch (parentTag) {
            case "request":
            case "defineJson":
                ((List<Item>) parent).add(item);
                break;
            case "response":
            case "defineObject":
                ((Map<Integer, Item>) parent).put(item.getId(), item);
                break;
            default:
        }
    }

}
