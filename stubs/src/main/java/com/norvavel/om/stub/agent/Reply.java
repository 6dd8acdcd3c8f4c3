/*
 * Part of the stand-in cluster agent: one answer, a result code (0 or the agent's error code) and a
 * body written field by field; numbers little-endian unless a field says otherwise.
 */
package com.norvavel.om.stub.agent;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Reply {
    final int result;

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private Reply(int result) {
        this.result = result;
    }

    static Reply ok() {
        return new Reply(0);
    }

    static Reply error(int code) {
        return new Reply(code);
    }

    byte[] body() {
        return body.toByteArray();
    }

    int size() {
        return body.size();
    }

    Reply i32(int value) {
        return put(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }

    Reply i16(int value) {
        return put(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) value).array());
    }

    Reply i64(long value) {
        return put(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
    }

    Reply i8(int value) {
        body.write(value);
        return this;
    }

    Reply zeros(int count) {
        return put(new byte[count]);
    }

    /** Text cut to width and zero-padded. */
    Reply str(String value, int width) {
        byte[] field = new byte[width];
        byte[] text = (null == value ? "" : value).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, field, 0, Math.min(width, text.length));
        return put(field);
    }

    Reply put(byte[] bytes) {
        body.write(bytes, 0, bytes.length);
        return this;
    }
}
