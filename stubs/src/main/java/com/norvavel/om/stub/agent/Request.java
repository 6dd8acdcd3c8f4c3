/*
 * Part of the stand-in cluster agent: reads the fields of one request body in order, each in the
 * byte order the client wrote it with.
 */
package com.norvavel.om.stub.agent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Request {
    static final ByteOrder BE = ByteOrder.BIG_ENDIAN;

    static final ByteOrder LE = ByteOrder.LITTLE_ENDIAN;

    final int command;

    private final ByteBuffer body;

    Request(int command, byte[] body) {
        this.command = command;
        this.body = ByteBuffer.wrap(body);
    }

    int remaining() {
        return body.remaining();
    }

    Request skip(int count) {
        body.position(body.position() + count);
        return this;
    }

    int i32(ByteOrder order) {
        return body.order(order).getInt();
    }

    short i16(ByteOrder order) {
        return body.order(order).getShort();
    }

    long i64(ByteOrder order) {
        return body.order(order).getLong();
    }

    byte i8() {
        return body.get();
    }

    /** A fixed-width text field, up to its first zero byte. */
    String str(int width) {
        byte[] field = new byte[width];
        body.get(field);
        int end = 0;
        while (end < width && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }

    /** The 16-byte address field: IPv4 in its first 4 bytes, IPv6 in all 16. */
    String ip(ByteOrder order) {
        byte[] field = new byte[16];
        body.get(field);
        boolean v4 = true;
        for (int i = 4; i < 16; i++) {
            v4 &= field[i] == 0;
        }
        byte[] address = Arrays.copyOf(field, v4 ? 4 : 16);
        if (LE == order) {
            for (int i = 0; i < address.length / 2; i++) {
                byte tmp = address[i];
                address[i] = address[address.length - 1 - i];
                address[address.length - 1 - i] = tmp;
            }
        }
        try {
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }
}
