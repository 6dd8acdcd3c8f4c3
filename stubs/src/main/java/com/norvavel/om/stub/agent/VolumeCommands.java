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
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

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

    static Reply records(List<Volume> volumes) {
        return listed(volumes, VolumeCommands::record);
    }

    /** Code, 8 reserved bytes, unsigned short count, then the records. */
    static <T> Reply listed(List<T> items, BiConsumer<Reply, T> record) {
        Reply reply = Reply.ok().i32(0).zeros(8).i16(items.size());
        for (T item : items) {
            record.accept(reply, item);
        }
        return reply;
    }

    /** Adds a volume after the checks every create shares; null with the code in error[0]. */
    static Volume add(AgentState st, String name, int poolId, int size, boolean thin, long createTime, int[] error) {
        Pool pool = st.pool(poolId);
        if (st.nameTaken(name)) {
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
        return null == v ? Reply.error(Codes.NO_VOLUME) : records(Collections.singletonList(v));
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

    private static Reply queryBatch(AgentState st, Request r) {
        r.ip(BE);
        int poolId = r.i32(LE);
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        return page(r, st.volumesOfPool(poolId), "volName", v -> v.name, VolumeCommands::record);
    }

    /**
     * The rest of a batch query (page number, page size, filters) and its answer: start index,
     * page, size, count, total, records from offset 148. The filter key keeps the items whose name
     * holds the value; pages follow the given order and a page past the end gives the last one.
     */
    static <T> Reply page(Request r, List<T> items, String filterKey, Function<T, String> nameOf,
        BiConsumer<Reply, T> record) {
        int pageNum = r.i32(LE);
        int pageSize = r.i32(LE);
        int filterNum = r.i32(LE);
        r.skip(128);
        List<T> matching = new ArrayList<>(items);
        for (int i = 0; i < filterNum; i++) {
            String key = r.str(48);
            String value = r.str(r.i32(LE));
            if (!filterKey.equals(key)) {
                return Reply.error(Codes.INVALID_PARAMETER);
            }
            matching.removeIf(item -> !nameOf.apply(item).contains(value));
        }
        int[] page = {pageNum};
        List<T> slice = slice(matching, page, pageSize);
        Reply reply = Reply.ok().i32((page[0] - 1) * pageSize).i32(page[0]).i32(pageSize).i32(slice.size())
            .i32(matching.size());
        reply.zeros(BATCH_HEAD - reply.size());
        for (T item : slice) {
            record.accept(reply, item);
        }
        return reply;
    }

    /** The page of pageSize items numbered page[0]; a page past the end gives, and sets, the last one. */
    static <T> List<T> slice(List<T> all, int[] page, int pageSize) {
        int pages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        page[0] = Math.min(page[0], pages);
        int start = (page[0] - 1) * pageSize;
        return all.subList(Math.min(start, all.size()), Math.min(start + pageSize, all.size()));
    }

    /**
     * sn, vbsTaskNo, taskNo, vbsID, spID, volID, name, then the WWN as "0x" and 32 hex digits; a
     * snapshot has a WWN too.
     */
    private static Reply wwn(AgentState st, Request r) {
        r.ip(BE);
        String name = r.str(NAME);
        Volume v = st.volumes.get(name);
        AgentState.Snapshot snap = st.snapshots.get(name);
        if (null == v && null == snap) {
            return Reply.error(Codes.NO_VOLUME);
        }
        int poolId = null == v ? snap.poolId : v.poolId;
        int id = null == v ? snap.id : v.id;
        byte[] wwn = null == v ? snap.wwn : v.wwn;
        return Reply.ok().i32(0).i32(0).i32(0).i32(0).i32(poolId).i32(id).str(name, NAME)
            .str("0x" + AgentState.hex(wwn), 36);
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
