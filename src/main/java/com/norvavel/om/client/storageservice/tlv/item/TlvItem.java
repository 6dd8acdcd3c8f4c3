/*
 * Base for TLV encoding: each item emits a 2-byte type field, a 2-byte length field and a value,
 * in that order, using the peer's byte order. Subclasses supply the value bytes and the number
 * written into the length field. getTlv concatenates the three parts.
 */
package com.norvavel.om.client.storageservice.tlv.item;

import com.norvavel.om.client.storageservice.tlv.Utils;
import com.norvavel.om.client.storageservice.tlv.ValueType;

import java.nio.ByteOrder;

public abstract class TlvItem {

    private Object tlvItemData;

    private int itemId;

    private ValueType valueType;

    private ByteOrder byteOrder;

    public TlvItem(ValueType valueType, int itemId, ByteOrder byteOrder, Object tlvItemData) {
        this.tlvItemData = tlvItemData;
        this.itemId = itemId;
        this.valueType = valueType;
        this.byteOrder = byteOrder;
    }

    public Object getTlvItemData() {
        return tlvItemData;
    }

    public void setTlvItemData(Object tlvItemData) {
        this.tlvItemData = tlvItemData;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public byte[] getTlvT() {
        int typeValue = valueType.getInnerType();
        // 高12位存储ItemID，低4位存储类型，所以ItemID左移4位
        return Utils.shortToByteArray((short) ((itemId << 4) + typeValue), byteOrder);
    }

    public byte[] getTlvL() {
        // The length field reports getTlvItemLength rather than measuring getTlvV here.
        return Utils.shortToByteArray((short) getTlvItemLength(), byteOrder);
    }

    public byte[] getTlv() {
        // Each getter re-encodes on every call; for an ObjectItem this rebuilds all children
        // several times.
        byte[] bytes = new byte[getTlvT().length + getTlvL().length + getTlvV().length];
        System.arraycopy(getTlvT(), 0, bytes, 0, getTlvT().length);
        System.arraycopy(getTlvL(), 0, bytes, getTlvT().length, getTlvL().length);
        System.arraycopy(getTlvV(), 0, bytes, getTlvT().length + getTlvL().length,
                getTlvV().length);
        return bytes;
    }

    public abstract int getTlvItemLength();

    public abstract byte[] getTlvV();
}
