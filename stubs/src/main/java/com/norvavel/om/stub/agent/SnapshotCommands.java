/*
 * Part of the stand-in cluster agent: the commands for snapshots, volumes made from snapshots and
 * bitmap volumes.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;
import static com.norvavel.om.stub.agent.Request.LE;

import com.norvavel.om.stub.agent.AgentState.Bitmap;
import com.norvavel.om.stub.agent.AgentState.Snapshot;
import com.norvavel.om.stub.agent.AgentState.Volume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class SnapshotCommands {
    private static final int NAME = 96;

    /** Bitmap granularity, in KB. */
    private static final int BLOCK_SIZE = 64;

    private static final int MAX_CONSISTENT_IN_ARRAYS = 64;

    private SnapshotCommands() {
    }

    static void register(StubAgent agent) {
        AgentState st = agent.state;
        agent.on(0x5d, r -> create(st, r));
        agent.on(0x5f, r -> delete(st, r));
        agent.on(97, r -> queryOne(st, r));
        agent.on(99, r -> queryAll(st, r));
        agent.on(1395, r -> queryAllBatch(st, r));
        agent.on(101, r -> duplicate(st, r));
        agent.on(1540, r -> rollback(st, r));
        agent.on(1404, r -> activate(st, r));
        agent.on(105, r -> ofVolume(st, r));
        agent.on(1399, r -> ofVolumeBatch(st, r));
        agent.on(107, r -> volumesOf(st, r));
        agent.on(103, r -> volumesFromSnap(st, r));
        agent.on(113, r -> fullVolumeFromSnap(st, r));
        agent.on(115, r -> createBitmap(st, r));
        agent.on(117, r -> queryBitmap(st, r));
        agent.on(119, r -> queryAllBitmaps(st, r));
        agent.on(1398, r -> queryAllBitmapsBatch(st, r));
    }

    /** The 236-byte snapshot record. */
    private static void record(Reply reply, Snapshot s) {
        reply.str(s.name, NAME).str(s.fatherName, NAME).i32(s.status).i32(s.size).i32(s.realSize).i32(s.poolId)
            .i32(s.deletePriority).i64(s.createTime).i16(s.encryptFlag).i8(s.smartCacheFlag).i32(s.treeId)
            .i16(s.branchId).i16(s.snapId).zeros(5);
    }

    /** The 324-byte bitmap volume record. */
    private static void record(Reply reply, Bitmap b) {
        reply.str(b.name, NAME).i32(b.status).i32(b.volSize).i32(b.snapSize).str(b.snapNameFrom, NAME)
            .str(b.snapNameTo, NAME).i32(b.blockSize).i32(b.poolId).i64(b.createTime).zeros(8);
    }

    private static Reply snapshotRecords(List<Snapshot> snaps) {
        return VolumeCommands.listed(snaps, SnapshotCommands::record);
    }

    private static List<Snapshot> snapshots(AgentState st, Predicate<Snapshot> filter) {
        List<Snapshot> list = new ArrayList<>();
        for (Snapshot s : st.snapshots.values()) {
            if (filter.test(s)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((Snapshot s) -> s.createTime));
        return list;
    }

    private static List<Bitmap> bitmapsOfPool(AgentState st, int poolId) {
        List<Bitmap> list = new ArrayList<>();
        for (Bitmap b : st.bitmaps.values()) {
            if (b.poolId == poolId) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong((Bitmap b) -> b.createTime));
        return list;
    }

    /** A snapshot of the volume as it is now; null with the code in error[0]. */
    private static Snapshot take(AgentState st, String volName, String snapName, int smartFlag, long createTime,
        int[] error) {
        Volume v = st.volumes.get(volName);
        if (null == v) {
            error[0] = Codes.NO_VOLUME;
            return null;
        }
        if (st.nameTaken(snapName)) {
            error[0] = Codes.NAME_EXISTS;
            return null;
        }
        Snapshot s = new Snapshot();
        s.id = st.nextId();
        s.name = snapName;
        s.fatherName = volName;
        s.size = v.size;
        s.realSize = v.realSize();
        s.poolId = v.poolId;
        s.createTime = createTime;
        s.encryptFlag = v.encryptFlag;
        s.smartCacheFlag = (byte) smartFlag;
        s.treeId = v.id;
        s.snapId = (short) (snapshots(st, o -> o.fatherName.equals(volName)).size() + 1);
        s.wwn = st.newWwn(s.id);
        st.snapshots.put(snapName, s);
        return s;
    }

    private static Reply create(AgentState st, Request r) {
        r.ip(BE);
        String snapName = r.str(NAME);
        String volName = r.str(NAME);
        int smartFlag = r.i32(BE);
        int[] error = new int[1];
        return null == take(st, volName, snapName, smartFlag, r.i64(LE), error) ? Reply.error(error[0]) : Reply.ok();
    }

    private static Reply delete(AgentState st, Request r) {
        r.ip(BE);
        return null == st.snapshots.remove(r.str(NAME)) ? Reply.error(Codes.NO_SNAPSHOT) : Reply.ok();
    }

    private static Reply queryOne(AgentState st, Request r) {
        r.ip(BE);
        Snapshot s = st.snapshots.get(r.str(NAME));
        return null == s ? Reply.error(Codes.NO_SNAPSHOT) : snapshotRecords(Collections.singletonList(s));
    }

    private static Reply queryAll(AgentState st, Request r) {
        r.ip(BE);
        r.skip(NAME);
        int poolId = r.i32(BE);
        return null == st.pools.get(poolId) ? Reply.error(Codes.NO_POOL)
            : snapshotRecords(snapshots(st, s -> s.poolId == poolId));
    }

    private static Reply queryAllBatch(AgentState st, Request r) {
        r.ip(BE);
        int poolId = r.i32(LE);
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        return VolumeCommands.page(r, snapshots(st, s -> s.poolId == poolId), "snapName", s -> s.name,
            SnapshotCommands::record);
    }

    /** A full copy holds all its data; a linked one none of its own yet. */
    private static Reply duplicate(AgentState st, Request r) {
        r.ip(BE);
        Snapshot src = st.snapshots.get(r.str(NAME));
        String dstName = r.str(NAME);
        int poolId = r.i32(BE);
        int fullCopy = r.i32(BE);
        int smartFlag = r.i32(BE);
        long createTime = r.i64(LE);
        if (null == src) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        if (st.nameTaken(dstName)) {
            return Reply.error(Codes.NAME_EXISTS);
        }
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        Snapshot s = new Snapshot();
        s.id = st.nextId();
        s.name = dstName;
        s.fatherName = src.name;
        s.size = src.size;
        s.realSize = 1 == fullCopy ? src.size : 0;
        s.poolId = poolId;
        s.createTime = createTime;
        s.encryptFlag = src.encryptFlag;
        s.smartCacheFlag = (byte) smartFlag;
        s.treeId = src.treeId;
        s.branchId = (short) (src.branchId + 1);
        s.snapId = src.snapId;
        s.wwn = st.newWwn(s.id);
        st.snapshots.put(dstName, s);
        return Reply.ok();
    }

    /** The volume takes back the size and data of its own snapshot. */
    private static Reply rollback(AgentState st, Request r) {
        r.ip(BE);
        Snapshot s = st.snapshots.get(r.str(NAME));
        Volume v = st.volumes.get(r.str(NAME));
        if (null == s) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        if (!s.fatherName.equals(v.name)) {
            return Reply.error(Codes.SNAPSHOT_NOT_OF_VOLUME);
        }
        v.size = s.size;
        return Reply.ok();
    }

    /**
     * Consistent snapshots of several volumes, all or none. Up to 64 come in two fixed arrays of 64
     * names; more come as (int, volume, snapshot) triples after a 76-byte head.
     */
    private static Reply activate(AgentState st, Request r) {
        r.skip(16);
        int count = r.i32(LE);
        String[] vols = new String[count];
        String[] snaps = new String[count];
        if (count <= MAX_CONSISTENT_IN_ARRAYS) {
            for (int i = 0; i < MAX_CONSISTENT_IN_ARRAYS; i++) {
                String name = r.str(NAME);
                if (i < count) {
                    vols[i] = name;
                }
            }
            for (int i = 0; i < MAX_CONSISTENT_IN_ARRAYS; i++) {
                String name = r.str(NAME);
                if (i < count) {
                    snaps[i] = name;
                }
            }
        } else {
            r.skip(8 + 8 + 60);
            for (int i = 0; i < count; i++) {
                r.skip(4);
                vols[i] = r.str(NAME);
                snaps[i] = r.str(NAME);
            }
        }
        for (int i = 0; i < count; i++) {
            if (null == st.volumes.get(vols[i])) {
                return Reply.error(Codes.NO_VOLUME);
            }
            for (int j = 0; j < i; j++) {
                if (snaps[j].equals(snaps[i])) {
                    return Reply.error(Codes.NAME_EXISTS);
                }
            }
            if (st.nameTaken(snaps[i])) {
                return Reply.error(Codes.NAME_EXISTS);
            }
        }
        long now = VolumeCommands.now();
        int[] error = new int[1];
        for (int i = 0; i < count; i++) {
            take(st, vols[i], snaps[i], 0, now, error);
        }
        return Reply.ok();
    }

    private static Reply ofVolume(AgentState st, Request r) {
        r.ip(BE);
        String volName = r.str(NAME);
        return null == st.volumes.get(volName) ? Reply.error(Codes.NO_VOLUME)
            : snapshotRecords(snapshots(st, s -> s.fatherName.equals(volName)));
    }

    private static Reply ofVolumeBatch(AgentState st, Request r) {
        r.ip(BE);
        String volName = r.str(NAME);
        if (null == st.volumes.get(volName)) {
            return Reply.error(Codes.NO_VOLUME);
        }
        return VolumeCommands.page(r, snapshots(st, s -> s.fatherName.equals(volName)), "snapName", s -> s.name,
            SnapshotCommands::record);
    }

    /** The volumes linked to a snapshot, those made from it. */
    private static Reply volumesOf(AgentState st, Request r) {
        r.ip(BE);
        String snapName = r.str(NAME);
        if (null == st.snapshots.get(snapName)) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        List<Volume> linked = new ArrayList<>();
        for (Volume v : st.volumes.values()) {
            if (snapName.equals(v.fatherName)) {
                linked.add(v);
            }
        }
        return VolumeCommands.records(linked);
    }

    /** Snapshot, timestamp, count, one size, then the names; each volume is linked to the snapshot. */
    private static Reply volumesFromSnap(AgentState st, Request r) {
        r.ip(BE);
        Snapshot s = st.snapshots.get(r.str(NAME));
        long createTime = r.i64(LE);
        int count = r.i16(BE);
        int size = r.i32(BE);
        if (null == s) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        if (count <= 0 || count * NAME != r.remaining() || size < s.size) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = r.str(NAME);
            if (st.nameTaken(name) || names.contains(name)) {
                return Reply.error(Codes.NAME_EXISTS);
            }
            names.add(name);
        }
        if (!st.fits(s.poolId, (long) size * count)) {
            return Reply.error(Codes.CREATE_VOLUME_FAIL);
        }
        int[] error = new int[1];
        for (String name : names) {
            Volume v = VolumeCommands.add(st, name, s.poolId, size, true, createTime, error);
            v.fatherName = s.name;
            v.encryptFlag = s.encryptFlag;
        }
        return Reply.ok();
    }

    /** A full copy owns all its data and is not linked to the snapshot. */
    private static Reply fullVolumeFromSnap(AgentState st, Request r) {
        r.ip(BE);
        Snapshot s = st.snapshots.get(r.str(NAME));
        String name = r.str(NAME);
        if (null == s) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        int[] error = new int[1];
        Volume v = VolumeCommands.add(st, name, s.poolId, s.size, false, VolumeCommands.now(), error);
        if (null == v) {
            return Reply.error(error[0]);
        }
        v.encryptFlag = s.encryptFlag;
        return Reply.ok();
    }

    /**
     * The changes from one snapshot (or from nothing) to a later one of the same volume. Answers the
     * snapshot size, the bitmap size in bytes and the block size.
     */
    private static Reply createBitmap(AgentState st, Request r) {
        r.ip(BE);
        String fromName = r.str(NAME);
        Snapshot to = st.snapshots.get(r.str(NAME));
        String name = r.str(NAME);
        r.skip(4);
        long createTime = r.i64(LE);
        Snapshot from = fromName.isEmpty() ? null : st.snapshots.get(fromName);
        if (null == to || (!fromName.isEmpty() && null == from)) {
            return Reply.error(Codes.NO_SNAPSHOT);
        }
        if (null != from && (!from.fatherName.equals(to.fatherName) || from.createTime > to.createTime)) {
            return Reply.error(Codes.SNAPSHOT_NOT_OF_VOLUME);
        }
        if (st.nameTaken(name)) {
            return Reply.error(Codes.NAME_EXISTS);
        }
        Bitmap b = new Bitmap();
        b.name = name;
        b.volSize = to.size;
        b.snapSize = to.size;
        b.snapNameFrom = fromName;
        b.snapNameTo = to.name;
        b.blockSize = BLOCK_SIZE;
        b.poolId = to.poolId;
        b.createTime = createTime;
        st.bitmaps.put(name, b);
        long blocks = (long) to.size * 1024 / BLOCK_SIZE;
        return Reply.ok().i32(0).i32(to.size).i32((int) ((blocks + 7) / 8)).i32(BLOCK_SIZE).zeros(8);
    }

    private static Reply bitmapRecords(List<Bitmap> bitmaps) {
        return VolumeCommands.listed(bitmaps, SnapshotCommands::record);
    }

    private static Reply queryBitmap(AgentState st, Request r) {
        r.ip(BE);
        Bitmap b = st.bitmaps.get(r.str(NAME));
        return null == b ? Reply.error(Codes.NO_BITMAP_VOLUME) : bitmapRecords(Collections.singletonList(b));
    }

    private static Reply queryAllBitmaps(AgentState st, Request r) {
        r.ip(BE);
        r.skip(NAME);
        int poolId = r.i32(BE);
        return null == st.pools.get(poolId) ? Reply.error(Codes.NO_POOL) : bitmapRecords(bitmapsOfPool(st, poolId));
    }

    private static Reply queryAllBitmapsBatch(AgentState st, Request r) {
        r.ip(BE);
        int poolId = r.i32(LE);
        if (null == st.pools.get(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        return VolumeCommands.page(r, bitmapsOfPool(st, poolId), "volName", b -> b.name, SnapshotCommands::record);
    }
}
