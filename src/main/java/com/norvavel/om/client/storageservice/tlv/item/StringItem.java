/*
 * Encodes a STRING item as its text followed by a NUL terminator.
 */
package com.norvavel.om.client.storageservice.tlv.item;

import com.norvavel.om.client.storageservice.tlv.Utils;
import com.norvavel.om.client.storageservice.tlv.ValueType;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

public class StringItem extends TlvItem {
    public StringItem(int itemId, ByteOrder peerOrder, Object data) {
        super(ValueType.STRING, itemId, peerOrder, data);
    }

    @Override
    public int getTlvItemLength() {
        // The data goes through String.valueOf, so null data is measured as "null": 4 bytes plus
        // the terminator gives 5.
        try {

            // +1表示要包含字符串的\0结束符
            return String.valueOf(getTlvItemData()).getBytes("utf-8").length + 1;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return 0;
        }
    }

    @Override
    public byte[] getTlvV() {
        // 长度需要附加字符串结束符\0
        return Utils.stringToByteArray(getTlvItemData() + "\0", getByteOrder());
    }
}
