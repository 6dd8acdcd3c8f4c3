/*
 * Encodes an OBJECT item whose value is built from child items rather than from a scalar. In
 * normal mode the value is each child's full type-length-value encoding, laid end to end. In loop
 * mode each child contributes only its value bytes, prefixed by a fixed 8-byte opcode and a 2-byte
 * length in this item's byte order. The length field is measured from the assembled value, so it
 * is rebuilt on every call.
 */
package com.norvavel.om.client.storageservice.tlv.item;

import com.norvavel.om.client.storageservice.tlv.Utils;
import com.norvavel.om.client.storageservice.tlv.ValueType;

import java.nio.ByteOrder;
import java.util.List;

public class ObjectItem extends TlvItem {

    /**
     * 8 opcode bytes plus 2 length bytes; this has to match what the loop branch writes per child,
     * or the output array is mis-sized.
     */
    private static final int OPCODE_LEN = 10;

    private boolean isLoop = false;

    private List<TlvItem> subItems;

    public ObjectItem(int itemId, ByteOrder peerOrder, List<TlvItem> data, boolean isLoop) {
        super(ValueType.OBJECT, itemId, peerOrder, data);
        // This is the same list handed to the superclass, but setTlvItemData later replaces only
        // the superclass field, not this one.
        this.subItems = data;
        this.isLoop = isLoop;
    }

    @Override
    public int getTlvItemLength() {
        // Builds the whole value just to measure it, so the length field always agrees with what
        // getTlvV emits.
        return getTlvV().length;
    }

    @Override
    public byte[] getTlvV() {
        if (!isLoop) {
            int length = 0;
            for (TlvItem item : this.subItems) {
                length += item.getTlv().length;
            }
            byte[] bytes = new byte[length];
            int index = 0;
            for (TlvItem item : this.subItems) {
                System.arraycopy(item.getTlv(), 0, bytes, index, item.getTlv().length);
                index += item.getTlv().length;
            }
            return bytes;
        }

        // 循环模式：每个子项的值前附加8字节opcode和2字节长度
        byte[] opcode = new byte[] {1, 0, 0, 0, 0, 0, 0, 0};
        int length = 0;
        for (TlvItem item : this.subItems) {
            // Example: two children whose values are 4 and 6 bytes give 4+10 + 6+10 = 30 bytes.
            length += item.getTlvV().length + OPCODE_LEN;
        }
        byte[] bytes = new byte[length];
        int index = 0;
        for (TlvItem item : this.subItems) {
            System.arraycopy(opcode, 0, bytes, index, opcode.length);
            index += opcode.length;
            byte[] len = Utils.shortToByteArray((short) item.getTlvV().length, getByteOrder());
            System.arraycopy(len, 0, bytes, index, len.length);
            index += len.length;
            System.arraycopy(item.getTlvV(), 0, bytes, index, item.getTlvV().length);
            index += item.getTlvV().length;
        }
        return bytes;
    }
}
