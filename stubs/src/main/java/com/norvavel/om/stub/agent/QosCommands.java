/*
 * Part of the stand-in cluster agent: the commands for QoS policies and their links to pools and volumes.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;
import static com.norvavel.om.stub.agent.Request.LE;

import com.norvavel.om.stub.agent.AgentState.Volume;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class QosCommands {
    private static final int NAME = 64;

    private static final int VOL_NAME = 96;

    private static final int BASE = 76;

    private static final int PARA = 40;

    private static final int DETAIL = 332;

    /** A first record with this many parameters makes the client slice every record for 10 + 5. */
    private static final int U2 = 10;

    private static final List<String> CUSTOM = Arrays.asList("readLimitIOPS", "readLimitMBPS", "writeLimitIOPS",
        "writeLimitMBPS");

    private static final List<String> BY_CAP = Arrays.asList("burstIOPS", "creditIOPS", "maxIOPS", "maxMBPS",
        "IOPSPerGB", "minBaselineIOPS", "MBPSPerTB", "burstMBPSPerTB", "minBaselineMBPS");

    private static final List<String> SCHEDULE = Arrays.asList("scheduleType", "dayOfWeek", "startDate", "startTime",
        "durationTime");

    /** A policy; its type follows from its parameters: 0 custom limits, 1 by capacity. */
    private static final class Policy {
        String name;
        long createTime;
        int type;
        Map<String, Long> params;
    }

    private final AgentState st;

    /** In creation order, the order of the list query. */
    private final Map<String, Policy> policies = new LinkedHashMap<>();

    /** Pool id or volume id to the name of its one policy. */
    private final Map<Integer, String> poolLinks = new TreeMap<>();

    private final Map<Integer, String> volumeLinks = new HashMap<>();

    private QosCommands(AgentState st) {
        this.st = st;
    }

    static void register(StubAgent agent) {
        QosCommands q = new QosCommands(agent.state);
        agent.on(1648, r -> q.save(r, true));
        agent.on(1649, q::delete);
        agent.on(1650, r -> q.save(r, false));
        agent.on(1651, q::list);
        agent.on(1652, r -> q.linkPool(r, true));
        agent.on(1653, r -> q.linkPool(r, false));
        agent.on(1654, r -> q.linkVolume(r, true));
        agent.on(1655, r -> q.linkVolume(r, false));
        agent.on(1656, q::ofPool);
        agent.on(1657, q::ofVolume);
        agent.on(1658, r -> q.volumes(r, true));
        agent.on(1659, r -> q.pools(r, true));
        agent.on(1660, r -> q.volumes(r, false));
        agent.on(1661, r -> q.pools(r, false));
    }

    /** Create or set: name, 64 reserved bytes, count, then 32-byte keys with little-endian values. */
    private Reply save(Request r, boolean create) {
        r.ip(BE);
        String name = r.str(NAME);
        r.skip(NAME);
        Map<String, Long> params = new LinkedHashMap<>();
        for (int i = r.i32(LE); i > 0; i--) {
            String key = r.str(32);
            long value = r.i64(LE);
            if (value < 0 || !(CUSTOM.contains(key) || BY_CAP.contains(key) || SCHEDULE.contains(key))) {
                return Reply.error(Codes.INVALID_PARAMETER);
            }
            params.put(key, value);
        }
        boolean custom = anyPositive(params, CUSTOM);
        if (name.isEmpty() || custom == anyPositive(params, BY_CAP)) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        Policy p = policies.get(name);
        if (create == (null != p)) {
            return Reply.error(create ? Codes.NAME_EXISTS : Codes.NO_OBJECT);
        }
        if (create) {
            p = new Policy();
            p.name = name;
            p.createTime = VolumeCommands.now();
            policies.put(name, p);
        }
        p.type = custom ? 0 : 1;
        p.params = params;
        return Reply.ok();
    }

    private static boolean anyPositive(Map<String, Long> params, List<String> keys) {
        for (String key : keys) {
            if (params.getOrDefault(key, 0L) > 0) {
                return true;
            }
        }
        return false;
    }

    /** A policy still linked to a pool or volume stays. */
    private Reply delete(Request r) {
        r.ip(BE);
        String name = r.str(NAME);
        if (!policies.containsKey(name)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (poolLinks.containsValue(name) || !linkedVolumes(name, -1).isEmpty()) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        policies.remove(name);
        return Reply.ok();
    }

    private Reply linkPool(Request r, boolean on) {
        r.ip(BE);
        int poolId = r.i32(LE);
        return link(poolLinks, st.pools.containsKey(poolId) ? poolId : null, Codes.NO_POOL, r.str(NAME), on);
    }

    private Reply linkVolume(Request r, boolean on) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(VOL_NAME));
        return link(volumeLinks, null == v ? null : v.id, Codes.NO_VOLUME, r.str(NAME), on);
    }

    /** A pool or volume holds one policy: linking one that holds another is refused. */
    private Reply link(Map<Integer, String> links, Integer key, int missing, String name, boolean on) {
        if (!policies.containsKey(name)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (null == key) {
            return Reply.error(missing);
        }
        String held = links.get(key);
        if (on && null != held && !held.equals(name)) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        if (!on && !name.equals(held)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (on) {
            links.put(key, name);
        } else {
            links.remove(key);
        }
        return Reply.ok();
    }

    /**
     * Filters: qosName keeps the names that hold the value, qosType the policies of that type.
     * Records are as long as the client slices them: by the type filter, and without one by
     * whether the first record of the page has ten parameters.
     */
    private Reply list(Request r) {
        r.ip(BE);
        int pageNum = r.i32(LE);
        int pageSize = r.i32(LE);
        r.skip(NAME);
        List<Policy> matching = new ArrayList<>(policies.values());
        int type = 2;
        for (Map.Entry<String, String> f : filters(r).entrySet()) {
            String value = f.getValue();
            if ("qosName".equals(f.getKey())) {
                matching.removeIf(p -> !p.name.contains(value));
            } else if ("qosType".equals(f.getKey()) && value.matches("0*[01]")) {
                int wanted = Integer.parseInt(value);
                type = wanted;
                matching.removeIf(p -> p.type != wanted);
            } else {
                return Reply.error(Codes.INVALID_PARAMETER);
            }
        }
        int[] page = {pageNum};
        List<Policy> slice = VolumeCommands.slice(matching, page, pageSize);
        int paraRoom = 2 == type ? CUSTOM.size() + BY_CAP.size() : (0 == type ? CUSTOM : BY_CAP).size();
        if (2 == type && !slice.isEmpty() && U2 == slice.get(0).params.size()) {
            paraRoom = U2;
        }
        paraRoom += SCHEDULE.size();
        Reply reply = head((matching.size() + pageSize - 1) / pageSize, page[0], pageSize, matching.size(),
            slice.size());
        for (Policy p : slice) {
            int start = reply.size();
            record(reply, p, paraRoom);
            reply.zeros(BASE + PARA * paraRoom - (reply.size() - start));
        }
        return reply;
    }

    /** The 76-byte base, then at most room parameters of 40 bytes. */
    private static Reply record(Reply reply, Policy p, int room) {
        if (null == p) {
            return reply.zeros(BASE);
        }
        int count = Math.min(room, p.params.size());
        reply.str(p.name, NAME).i64(p.createTime).i32(count);
        for (Map.Entry<String, Long> e : p.params.entrySet()) {
            if (count-- > 0) {
                reply.str(e.getKey(), 32).i64(e.getValue());
            }
        }
        return reply;
    }

    /** Pool and volume answers: 68 bytes, then the policy record; one without a policy has a blank one. */
    private Reply ofPool(Request r) {
        r.ip(BE);
        int poolId = r.i32(LE);
        if (!st.pools.containsKey(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        return record(Reply.ok().zeros(68), policies.get(poolLinks.get(poolId)), Integer.MAX_VALUE);
    }

    private Reply ofVolume(Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(VOL_NAME));
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        return record(Reply.ok().zeros(68), policies.get(volumeLinks.get(v.id)), Integer.MAX_VALUE);
    }

    /** Pools linked to the policy, or all the others; 68-byte records of the pool id and 64 reserved bytes. */
    private Reply pools(Request r, boolean linked) {
        r.ip(BE);
        String name = r.str(NAME);
        if (!policies.containsKey(name)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        List<Integer> ids = new ArrayList<>();
        for (Integer id : st.pools.keySet()) {
            if (linked == name.equals(poolLinks.get(id))) {
                ids.add(id);
            }
        }
        Reply reply = Reply.ok().i32(0).str(name, NAME).i32(ids.size());
        for (Integer id : ids) {
            reply.i32(id).zeros(64);
        }
        return reply;
    }

    /**
     * The volumes of a pool linked to the policy, or (linked false) those free of any policy, which
     * can take it. The type name is not used. Filter keyName keeps the names that hold the value.
     */
    private Reply volumes(Request r, boolean linked) {
        r.ip(BE);
        String name = r.str(NAME);
        int poolId = r.i32(LE);
        r.str(32);
        int[] page = {r.i32(LE)};
        int pageSize = r.i32(LE);
        r.skip(NAME);
        Map<String, String> filters = filters(r);
        if (!policies.containsKey(name)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (!st.pools.containsKey(poolId)) {
            return Reply.error(Codes.NO_POOL);
        }
        List<Volume> matching = linkedVolumes(linked ? name : null, poolId);
        for (Map.Entry<String, String> f : filters.entrySet()) {
            if (!"keyName".equals(f.getKey())) {
                return Reply.error(Codes.INVALID_PARAMETER);
            }
            matching.removeIf(v -> !v.name.contains(f.getValue()));
        }
        List<Volume> slice = VolumeCommands.slice(matching, page, pageSize);
        Reply reply = head(0, page[0], pageSize, matching.size(), slice.size());
        for (Volume v : slice) {
            int start = reply.size();
            reply.str(v.name, VOL_NAME).str(v.fatherName, VOL_NAME).i32(v.status).i32(v.size).i32(v.realSize())
                .i16(v.encryptFlag).zeros(14).i32(v.poolId).i64(v.createTime).str(AgentState.hex(v.wwn), 36);
            reply.zeros(DETAIL - (reply.size() - start));
        }
        return reply;
    }

    /** Volumes (of the pool, or of any pool for -1) whose policy is name; name null: those without one. */
    private List<Volume> linkedVolumes(String name, int poolId) {
        List<Volume> list = new ArrayList<>();
        for (Volume v : -1 == poolId ? st.volumes.values() : st.volumesOfPool(poolId)) {
            String held = volumeLinks.get(v.id);
            if (null == name ? null == held : name.equals(held)) {
                list.add(v);
            }
        }
        return list;
    }

    /** Count, then 48-byte key, value length, 128-byte value. */
    private static Map<String, String> filters(Request r) {
        Map<String, String> filters = new LinkedHashMap<>();
        for (int i = r.i32(LE); i > 0; i--) {
            String key = r.str(48);
            r.i32(LE);
            filters.put(key, r.str(128));
        }
        return filters;
    }

    /** A leading int, page, page size, total, the 64-byte filter field and the count of the records. */
    private static Reply head(int first, int page, int pageSize, int total, int count) {
        return Reply.ok().i32(first).i32(page).i32(pageSize).i32(total).zeros(NAME).i32(count);
    }
}
