/*
 * Turns the attributes of an XML item element into an Item bean. Each attribute has its own
 * fallback when it is missing or malformed: the enum list becomes empty, the value type becomes
 * null, the length range stays unset, and each flag takes a default.
 */
package com.norvavel.om.client.storageservice.xml;

import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.storageservice.tlv.ValueType;
import com.norvavel.om.client.util.CommonUtils;
import com.norvavel.om.client.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * XmlUtils class
 */
public class XmlUtils {

    private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);

    /**
     * xml中枚举值解析
     */
    public static Map<Integer, String> getEnumMap(String enumString) {
        Map<Integer, String> resultMap = new HashMap<Integer, String>();
        if (StringUtils.isNotBlank(enumString)) {
            // Example: "0:off;1:on" gives {0=off, 1=on}. Entries without a colon or with a
            // non-integer key are skipped, "2:a:b" keeps only "a", and a repeated key keeps its
            // last label.
            String[] enumInfos = enumString.split(";");
            for (String enumInfoStr : enumInfos) {
                String[] enumInfo = enumInfoStr.split(":");
                if (enumInfo.length > 1 && CommonUtils.isInteger(enumInfo[0])) {
                    resultMap.put(Integer.parseInt(enumInfo[0]), enumInfo[1]);
                }
            }
        }
        return resultMap;
    }

    public static ValueType getValueTypeByName(String name) {
        // A missing or blank valueType yields null without logging; only unrecognised names are
        // logged.
        if (StringUtils.isBlank(name)) {
            return null;
        }

        try {
            // Matching is against constant names, case-insensitive; Locale.US keeps the
            // upper-casing independent of the default locale (for example, the Turkish dotted i).
            return ValueType.valueOf(name.toUpperCase(Locale.US));
        } catch (Exception e) {
            LOGGER.error("parse enum failed, name: " + name);
            return null;
        }
    }

    public static Item parseItem(Element element) {
        Item item = new Item();
        item.setName(element.attributeValue("name"));
        // id is mandatory: a missing or non-numeric id makes Integer.parseInt throw
        // NumberFormatException, and the item is not built.
        item.setId(Integer.parseInt(element.attributeValue("id")));
        ValueType valueType = getValueTypeByName(element.attributeValue("valueType"));
        item.setValueType(valueType);
        item.setEnumMap(XmlUtils.getEnumMap(element.attributeValue("enumMap")));
        item.setDefaultValue(element.attributeValue("defaultValue"));
        item.setAdditionInfo(element.attributeValue("additionInfo"));

        XmlUtils.setLengthStartAndEnd(item, element);
        // modifiable defaults to false and only "true" turns it on, while visible and required
        // default to true and only "false" turns them off, all case-insensitively.
        item.setModifiable("true".equalsIgnoreCase(element.attributeValue("modifiable")));
        item.setVisible(!"false".equalsIgnoreCase(element.attributeValue("visible")));
        item.setRequired(!"false".equalsIgnoreCase(element.attributeValue("required")));
        item.setObjectName(element.attributeValue("objectName"));
        item.setJsonName(element.attributeValue("jsonName"));
        item.setInputType(element.attributeValue("inputType"));
        item.setRegex(element.attributeValue("regex"));
        item.setRegexHint(element.attributeValue("regexHint"));
        return item;
    }

    public static void setLengthStartAndEnd(Item item, Element element) {
        String lengthStr = element.attributeValue("length");
        // Example: "1:64" sets start 1 and end 64. "1:64:x" uses the first two parts. "64" or a
        // non-integer part leaves both values untouched.
        if (StringUtils.isNotBlank(lengthStr) && lengthStr.contains(":")) {
            String[] lenInfo = lengthStr.split(":");
            if (lenInfo.length > 1 && CommonUtils.isInteger(lenInfo[0]) && CommonUtils.isInteger(lenInfo[1])) {
                item.setLengthStart(Integer.parseInt(lenInfo[0]));
                item.setLengthEnd(Integer.parseInt(lenInfo[1]));
            }
        }
    }
}
