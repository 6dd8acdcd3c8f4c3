/*
 * Part of the stand-in cluster agent: the commands for custom service commands (TLV, command 3875),
 * those of conf/block_cli.xml. The request head names the service and the opcode, then come the
 * items; the answer is one record a row (opcode long, length short, fields). An item or field is a
 * tag short (id << 4 | value type), a length short and the value; all little-endian.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.LE;

import com.norvavel.om.stub.agent.AgentState.Pool;
import com.norvavel.om.stub.agent.AgentState.Volume;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ServiceCommands {
    /** Value types as the client numbers them. */
    private static final int STRING = 2;

    private static final int UINT32 = 3;

    private static final int INTEGER = 4;

    private static final int ENUM = 6;

    private static final int UINT64 = 9;

    private static final long VOLUMES_OF_POOL = 1;

    private static final long POOLS = 2;

    private ServiceCommands() {
    }

    static void register(StubAgent agent) {
        AgentState st = agent.state;
        agent.on(3875, r -> answer(st, r));
    }

    /** Head: subOp, reserved, serviceType, cluster id, destProcess, timeout, reserved, opcode. */
    private static Reply answer(AgentState st, Request r) {
        r.str(64);
        r.skip(64);
        String serviceType = r.str(16);
        r.i32(LE);
        r.str(16);
        r.i32(LE);
        r.skip(8);
        long opcode = r.i64(LE);
        Map<Integer, Object> items = items(r);
        if (null == items) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        if (!"block".equals(serviceType)) {
            return Reply.error(Codes.CMD_NOT_SUPPORT);
        }
        if (VOLUMES_OF_POOL == opcode) {
            return volumesOfPool(st, opcode, items);
        }
        if (POOLS == opcode) {
            return pools(st, opcode);
        }
        return Reply.error(Codes.CMD_NOT_SUPPORT);
    }

    /** The items by id, strings as String, numbers as Long; null when one does not parse. */
    private static Map<Integer, Object> items(Request r) {
        int bytes = r.i16(LE) & 0xffff;
        if (bytes != r.remaining()) {
            return null;
        }
        Map<Integer, Object> items = new HashMap<>();
        while (r.remaining() >= 4) {
            int tag = r.i16(LE) & 0xffff;
            int length = r.i16(LE) & 0xffff;
            if (length > r.remaining()) {
                return null;
            }
            if (STRING == (tag & 0xf)) {
                items.put(tag >> 4, r.str(length));
            } else if (4 == length) {
                items.put(tag >> 4, (long) r.i32(LE));
            } else if (8 == length) {
                items.put(tag >> 4, r.i64(LE));
            } else {
                return null;
            }
        }
        return 0 == r.remaining() ? items : null;
    }

    /** Item poolId 1; rows: result 1, volName 2, volSize 3, provisioning 4 (0 thick, 1 thin). */
    private static Reply volumesOfPool(AgentState st, long opcode, Map<Integer, Object> items) {
        Object poolId = items.get(1);
        if (!(poolId instanceof Long)) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        if (null == st.pools.get(((Long) poolId).intValue())) {
            return Reply.error(Codes.NO_POOL);
        }
        Reply reply = Reply.ok();
        for (Volume v : st.volumesOfPool(((Long) poolId).intValue())) {
            Reply fields = row();
            field(fields, 2, STRING, text(v.name));
            field(fields, 3, UINT32, Reply.ok().i32(v.size));
            field(fields, 4, ENUM, Reply.ok().i32(v.thin ? 1 : 0));
            record(reply, opcode, fields);
        }
        return reply;
    }

    /** Rows: result 1, poolId 2, poolType 3, totalCapacity 4, allocatedCapacity 5 (MB). */
    private static Reply pools(AgentState st, long opcode) {
        Reply reply = Reply.ok();
        for (Pool p : st.pools.values()) {
            Reply fields = row();
            field(fields, 2, UINT32, Reply.ok().i32(p.id));
            field(fields, 3, STRING, text(p.type));
            field(fields, 4, UINT64, Reply.ok().i64(p.totalCapacity));
            field(fields, 5, UINT64, Reply.ok().i64(st.allocated(p.id)));
            record(reply, opcode, fields);
        }
        return reply;
    }

    /** The fields of a row, starting with its result 0. */
    private static Reply row() {
        return field(Reply.ok(), 1, INTEGER, Reply.ok().i32(0));
    }

    private static Reply field(Reply fields, int id, int type, Reply value) {
        return fields.i16(id << 4 | type).i16(value.size()).put(value.body());
    }

    private static void record(Reply reply, long opcode, Reply fields) {
        reply.i64(opcode).i16(fields.size()).put(fields.body());
    }

    /** Zero-terminated. */
    private static Reply text(String value) {
        return Reply.ok().str(value, value.getBytes(StandardCharsets.UTF_8).length + 1);
    }
}
