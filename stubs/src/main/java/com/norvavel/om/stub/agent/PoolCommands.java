/*
 * Part of the stand-in cluster agent: the commands for pools, the cluster identifier and version, and process power-off.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;

import com.norvavel.om.stub.agent.AgentState.Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PoolCommands {
    private static final int ALL_POOLS = -1;

    private static final int TEST_HEAD = 150;

    private final AgentState st;

    /** Ports whose process still runs; a powered-off one leaves the set. */
    private final Set<String> running = new HashSet<>();

    private PoolCommands(AgentState st) {
        this.st = st;
        for (String port : st.edsPorts) {
            running.add(port.trim());
        }
    }

    static void register(StubAgent agent) {
        AgentState st = agent.state;
        PoolCommands pools = new PoolCommands(st);
        agent.on(109, pools::queryById);
        agent.on(1363, pools::queryByType);
        agent.on(179, pools::testPools);
        agent.on(1365, r -> Reply.ok().i32(0).str(st.clusterId, 32));
        agent.on(1366, r -> Reply.ok().i32(0).str(st.clusterVersion, 64));
        agent.on(1794, pools::powerOff);
    }

    /** Code, 8 reserved bytes, unsigned short count, then 44-byte records: id, capacities in MB, model. */
    private Reply records(List<Pool> list) {
        return VolumeCommands.listed(list, (reply, p) -> reply.i32(p.id).i64(p.totalCapacity)
            .i64(st.allocated(p.id)).i64(st.used(p.id)).i8(p.model).zeros(15));
    }

    private Reply queryById(Request r) {
        r.ip(BE);
        int poolId = r.i32(BE);
        if (ALL_POOLS == poolId) {
            return records(new ArrayList<>(st.pools.values()));
        }
        Pool p = st.pools.get(poolId);
        return null == p ? Reply.error(Codes.NO_POOL) : records(Collections.singletonList(p));
    }

    /** No pool of the type is an empty list, not an error. */
    private Reply queryByType(Request r) {
        r.ip(BE);
        String type = r.str(32);
        List<Pool> matching = new ArrayList<>();
        for (Pool p : st.pools.values()) {
            if (p.type.equals(type)) {
                matching.add(p);
            }
        }
        return records(matching);
    }

    /**
     * Code and description of the whole query, the count, reserved bytes to offset 150, then per
     * pool asked: id, its own code and description.
     */
    private Reply testPools(Request r) {
        r.ip(BE);
        int count = r.i16(BE);
        r.skip(16);
        if (count <= 0) {
            return Reply.ok().i32(Codes.INVALID_PARAMETER).str("no pool id given", 128);
        }
        Reply reply = Reply.ok().i32(0).str("", 128).i16(count);
        reply.zeros(TEST_HEAD - reply.size());
        for (int i = 0; i < count; i++) {
            short poolId = r.i16(BE);
            boolean known = st.pools.containsKey((int) poolId);
            reply.i16(poolId).i32(known ? 0 : Codes.NO_POOL).str(known ? "" : "pool does not exist", 128);
        }
        return reply;
    }

    /** The body is only the port text. */
    private Reply powerOff(Request r) {
        return running.remove(r.str(640)) ? Reply.ok() : Reply.error(Codes.INVALID_PARAMETER);
    }
}
