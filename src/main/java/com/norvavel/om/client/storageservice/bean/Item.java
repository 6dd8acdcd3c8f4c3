/*
 * Describes one command field: a name, numeric id, value type, default value, length bounds, input
 * and regex rules, and visibility and required flags, each filled in through a setter. The enumMap
 * links wire numbers to display names, and getEnumKeyByName searches it in reverse, from name to
 * number. The request packer reads required and defaultValue to fill blank input, and the logging
 * helpers read name and valueType.
 */
package com.norvavel.om.client.storageservice.bean;

import com.norvavel.om.client.storageservice.common.Constants;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;
import com.norvavel.om.client.storageservice.tlv.ValueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One request or response field of a command, as an item element of the cli xml describes it.
 */
public class Item implements Serializable {
    /**
     * Changing this value stops previously serialized Item objects from deserializing.
     */
    private static final long serialVersionUID = 4218753310428512386L;

    private String name;

    private int id;

    private ValueType valueType;

    /**
     * Wire number to display name, from enumMap="0:off;1:on".
     */
    private Map<Integer, String> enumMap = new HashMap<>();

    private String defaultValue;

    private String additionInfo;

    private int lengthStart;

    private int lengthEnd;

    private boolean modifiable;

    private boolean visible;

    private boolean required;

    private String objectName;

    private String jsonName;

    private String inputType;

    private String regex;

    private String regexHint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public Map<Integer, String> getEnumMap() {
        return enumMap;
    }

    public void setEnumMap(Map<Integer, String> enumMap) {
        // The map is stored as given, not copied; a null map makes getEnumKeyByName throw
        // NullPointerException.
        this.enumMap = enumMap;
    }

    /**
     * The wire number of a display name; a name the map does not hold is refused.
     */
    public int getEnumKeyByName(String enumName) {
        // A linear scan that returns the first match, so with {0:"off", 1:"on"} the name "on"
        // yields 1; if two keys share a name, HashMap iteration order decides which one is
        // returned.
        for (Map.Entry<Integer, String> entry : enumMap.entrySet()) {
            // Matching is exact and case-sensitive, so "ON" does not match "on".
            if (entry.getValue().equals(enumName)) {
                return entry.getKey();
            }
        }
        // For item mode and input ON the message reads "mode has no enum value ON".
        throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, name + " has no enum value " + enumName);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setAdditionInfo(String additionInfo) {
        this.additionInfo = additionInfo;
    }

    public void setLengthStart(int lengthStart) {
        this.lengthStart = lengthStart;
    }

    public void setLengthEnd(int lengthEnd) {
        this.lengthEnd = lengthEnd;
    }

    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * When true, packageItems2RequestMessage sends defaultValue in place of blank input.
     */
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setRegexHint(String regexHint) {
        this.regexHint = regexHint;
    }

    @Override
    public String toString() {
        // Default value, enum names and regex are left out of this text.
        return "Item{" + "name='" + name + '\'' + ", id=" + id + ", valueType=" + valueType
                + ", required=" + required + ", visible=" + visible + '}';
    }
}
