/*
 * Part of the stand-in cluster agent: the volume commands (create, delete, query, page, WWN,
 * write protect, expand, copy, cold migration, LLD volumes).
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;
import static com.norvavel.om.stub.agent.Request.LE;

import com.norvavel.om.stub.agent.AgentState.Pool;
import com.norvavel.om.stub.agent.AgentState.Volume;

import java.util.ArrayList;
import java.util.List;

final class VolumeCommands {
    private static final int NAME = 96;

    private static final int BATCH_HEAD = 148;

    private VolumeCommands() {
    }

    static void register(StubAgent agent) {
        AgentState st = agent.state;
        agent.on(0x51, r -> create(st, r, false));
        agent.on(0xb1, r -> create(st, r, true));
        agent.on(0x53, r -> delete(st, r));
        agent.on(0x55, r -> queryOne(st, r));
        agent.on(0x57, r -> queryAll(st, r));
        agent.on(1392, r -> queryBatch(st, r));
        agent.on(271, r -> wwn(st, r));
        agent.on(0xf77, r -> writeProtect(st, r));
        agent.on(121, r -> expand(st, r));
        agent.on(1361, r -> duplicate(st, r));
        agent.on(1362, r -> migrate(st, r));
        agent.on(1541, r -> createLld(st, r));
        agent.on(1542, r -> imageUsers(st, r));
    }

    /** The 232-byte volume record the client decodes little-endian. */
    static Reply record(Reply reply, Volume v) {
        return reply.str(v.name, NAME).str(v.fatherName, NAME).i32(v.status).i32(v.size).i32(v.realSize())
            .i16(v.encryptFlag).i32(v.lunId).i8(v.lldProgress).i8(v.rwRight).zeros(7).i8(v.dsType)
            .i32(v.poolId).i64(v.createTime);
    }

    /** Code, 8 reserved bytes, unsigned short count, then the records. */
    static Reply records(List<Volume> volumes) {
        Reply reply = Reply.ok().i32(0).zeros(8).i16(volumes.size());
        for (Volume v : volumes) {
            record(reply, v);
        }
        return reply;
    }

    /** Adds a volume after the checks every create shares; null with the code in error[0]. */
    static Volume add(AgentState st, String name, int poolId, int size, boolean thin, long createTime, int[] error) {
        Pool pool = st.pool(poolId);
        if (st.volumes.containsKey(name)) {
            error[0] = Codes.NAME_EXISTS;
        } else if (null == pool) {
            error[0] = Codes.NO_POOL;
        } else if (size <= 0) {
            error[0] = Codes.INVALID_PARAMETER;
        } else if (!st.fits(pool.id, size)) {
            error[0] = Codes.CREATE_VOLUME_FAIL;
        } else {
            Volume v = new Volume();
            v.id = st.nextId();
            v.name = name;
            v.size = size;
            v.thin = thin;
            v.poolId = pool.id;
            v.createTime = createTime;
            v.wwn = st.newWwn(v.id);
            st.volumes.put(name, v);
            return v;
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() * 1000000L;
    }

    private static Reply create(AgentState st, Request r, boolean encrypted) {
        r.ip(BE);
        String name = r.str(NAME);
        int size = r.i32(BE);
        int poolId = r.i32(BE);
        boolean thin = 1 == r.i32(BE);
        if (encrypted && (r.str(37).isEmpty() | r.str(16385).isEmpty())) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        int[] error = new int[1];
        Volume v = add(st, name, poolId, size, thin, r.i64(LE), error);
        if (null == v) {
            return Reply.error(error[0]);
        }
        v.encryptFlag = (short) (encrypted ? 1 : 0);
        return Reply.ok().i32(0).put(v.wwn);
    }

    private static Reply delete(AgentState st, Request r) {
        r.ip(BE);
        return null == st.volumes.remove(r.str(NAME)) ? Reply.error(Codes.NO_VOLUME) : Reply.ok();
    }

    private static Reply queryOne(AgentState st, Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        List<Volume> one = new ArrayList<>();
        one.add(v);
        return records(one);
    }

    private static Reply queryAll(AgentState st, Request r) {
        r.ip(BE);
        r.skip(NAME);
        int poolId = r.i32(BE);
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        return records(st.volumesOfPool(poolId));
    }

    /**
     * Filters: volName keeps the volumes whose name holds the value. Pages follow creation order;
     * a page past the end gives the last one.
     */
    private static Reply queryBatch(AgentState st, Request r) {
        r.ip(BE);
        int poolId = r.i32(LE);
        int pageNum = r.i32(LE);
        int pageSize = r.i32(LE);
        int filterNum = r.i32(LE);
        r.skip(128);
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        List<Volume> matching = st.volumesOfPool(poolId);
        for (int i = 0; i < filterNum; i++) {
            String key = r.str(48);
            String value = r.str(r.i32(LE));
            if (!"volName".equals(key)) {
                return Reply.error(Codes.INVALID_PARAMETER);
            }
            matching.removeIf(v -> !v.name.contains(value));
        }
        int pages = Math.max(1, (matching.size() + pageSize - 1) / pageSize);
        int page = Math.min(pageNum, pages);
        int start = (page - 1) * pageSize;
        List<Volume> slice = matching.subList(Math.min(start, matching.size()),
            Math.min(start + pageSize, matching.size()));
        Reply reply = Reply.ok().i32(start).i32(page).i32(pageSize).i32(slice.size()).i32(matching.size());
        reply.zeros(BATCH_HEAD - reply.size());
        for (Volume v : slice) {
            record(reply, v);
        }
        return reply;
    }

    /** sn, vbsTaskNo, taskNo, vbsID, spID, volID, name, then the WWN as "0x" and 32 hex digits. */
    private static Reply wwn(AgentState st, Request r) {
        r.ip(BE);
        String name = r.str(NAME);
        Volume v = st.volumes.get(name);
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        return Reply.ok().i32(0).i32(0).i32(0).i32(0).i32(v.poolId).i32(v.id).str(name, NAME)
            .str("0x" + AgentState.hex(v.wwn), 36);
    }

    private static Reply writeProtect(AgentState st, Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        byte right = r.i8();
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        if (1 != right && 2 != right) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        v.rwRight = right;
        return Reply.ok();
    }

    /** A volume only grows, within its pool. */
    private static Reply expand(AgentState st, Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        int newSize = r.i32(BE);
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        if (newSize <= v.size || !st.fits(v.poolId, (long) newSize - v.size)) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        v.size = newSize;
        return Reply.ok();
    }

    private static Reply duplicate(AgentState st, Request r) {
        r.ip(BE);
        Volume src = st.volumes.get(r.str(NAME));
        String name = r.str(NAME);
        int poolId = r.i32(BE);
        if (null == src) {
            return Reply.error(Codes.NO_VOLUME);
        }
        int[] error = new int[1];
        Volume copy = add(st, name, poolId, src.size, src.thin, now(), error);
        if (null == copy) {
            return Reply.error(error[0]);
        }
        copy.fatherName = src.name;
        copy.encryptFlag = src.encryptFlag;
        return Reply.ok();
    }

    private static Reply migrate(AgentState st, Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        int poolId = r.i32(BE);
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        if (poolId != v.poolId && !st.fits(poolId, v.size)) {
            return Reply.error(Codes.CREATE_VOLUME_FAIL);
        }
        v.poolId = poolId;
        return Reply.ok();
    }

    /** replace 1 lets the new volume take the place of one with the same name. */
    private static Reply createLld(AgentState st, Request r) {
        r.ip(BE);
        String name = r.str(NAME);
        int size = r.i32(BE);
        int poolId = r.i32(BE);
        boolean thin = 1 == r.i32(BE);
        long createTime = r.i64(LE);
        r.skip(2 + 6);
        String imageId = r.str(549);
        String dataSrcUrl = r.str(4128);
        r.skip(48);
        int imageSize = r.i32(LE);
        r.skip(4 + 2 + 8);
        short encrypted = r.i16(LE);
        int replace = r.i32(LE);
        if (dataSrcUrl.isEmpty() || imageSize > size) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        Volume old = 1 == replace ? st.volumes.remove(name) : null;
        int[] error = new int[1];
        Volume v = add(st, name, poolId, size, thin, createTime, error);
        if (null == v) {
            if (null != old) {
                st.volumes.put(name, old);
            }
            return Reply.error(error[0]);
        }
        v.imageId = imageId;
        v.encryptFlag = encrypted;
        v.lldProgress = 100;
        return Reply.ok().i32(0).put(v.wwn);
    }

    private static Reply imageUsers(AgentState st, Request r) {
        r.ip(BE);
        String imageId = r.str(549);
        int count = 0;
        for (Volume v : st.volumes.values()) {
            if (imageId.equals(v.imageId)) {
                count++;
            }
        }
        return 0 == count ? Reply.error(Codes.IMAGE_NOT_EXIST) : Reply.ok().i32(0).i32(count);
    }
}
