package com.norvavel.om.client.bean;

/**
 * One serialized field: its byte width, its type, its name and the name of the setter that
 * receives it.
 */
public class NorvaVelAttribute {
    private final int width;

    private final BaseTypeEnum type;

    private final String field;

    private final String setter;

    public NorvaVelAttribute(int width, BaseTypeEnum type, String field, String setter) {
        this.width = width;
        this.type = type;
        this.field = field;
        this.setter = setter;
    }

    public int getWidth() {
        return width;
    }

    public BaseTypeEnum getType() {
        return type;
    }

    public String getField() {
        return field;
    }

    public String getSetter() {
        return setter;
    }
}
