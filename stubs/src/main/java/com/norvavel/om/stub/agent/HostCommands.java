/*
 * Part of the stand-in cluster agent: the commands for hosts, host groups, iSCSI ports, CHAP users and LUN mappings.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;

import com.norvavel.om.stub.agent.AgentState.Volume;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class HostCommands {
    /** Host and group names in the member and query commands. */
    private static final int NAME = 32;

    /** Host and group names in create and delete; volume names. */
    private static final int LONG_NAME = 96;

    private static final int PORT = 128;

    /** CHAP names and secrets. */
    private static final int CHAP_NAME = 64;

    /** CHAP types and statuses. */
    private static final int WORD = 16;

    private static final int IQN = 256;

    private static final int RANGE = 64;

    private static final int ISCSI_PORT = 3260;

    private static final String TARGET_PREFIX = "iqn.2012-01.com.norvavel:";

    /**
     * A host, host group, port or CHAP user. One that holds members or LUNs, or that others hold,
     * is not deleted.
     */
    private static final class Item {
        /** Hosts and groups: the volumes they see, by LUN id. */
        final TreeMap<Integer, Volume> luns = new TreeMap<>();

        /** The ports of a host, the hosts of a group, the CHAP users of a port. */
        final Set<String> members = new HashSet<>();

        /** How many hold it: the host of a port, the groups of a host, the ports of a CHAP user. */
        int holders;

        String secret;

        boolean chapOn;
    }

    private final AgentState st;

    private final Map<String, Item> hosts = new HashMap<>();

    private final Map<String, Item> groups = new HashMap<>();

    private final Map<String, Item> ports = new HashMap<>();

    /** Keyed by type and name: a name may serve once per CHAP type. */
    private final Map<String, Item> users = new HashMap<>();

    private HostCommands(AgentState st) {
        this.st = st;
    }

    /** Arguments are evaluated left to right, so each call reads its fields in request order. */
    static void register(StubAgent agent) {
        HostCommands c = new HostCommands(agent.state);
        agent.on(896, r -> create(c.hosts, name(r, LONG_NAME), new Item()));
        agent.on(897, r -> c.delete(c.hosts, name(r, LONG_NAME)));
        agent.on(928, r -> create(c.groups, name(r, LONG_NAME), new Item()));
        agent.on(929, r -> c.delete(c.groups, name(r, LONG_NAME)));
        agent.on(880, r -> create(c.ports, name(r, PORT), new Item()));
        agent.on(881, r -> c.delete(c.ports, name(r, PORT)));
        // a port belongs to one host; a host may be in several groups, a CHAP user on several ports
        agent.on(900, r -> join(c.hosts, owner(r), c.ports, r.str(PORT), true));
        agent.on(901, r -> leave(c.hosts, owner(r), c.ports, r.str(PORT)));
        agent.on(931, r -> join(c.groups, owner(r), c.hosts, r.str(NAME), false));
        agent.on(932, r -> leave(c.groups, owner(r), c.hosts, r.str(NAME)));
        agent.on(886, r -> join(c.ports, name(r, PORT), c.users, user(r.str(CHAP_NAME), r), false));
        agent.on(887, r -> leave(c.ports, name(r, PORT), c.users, user(r.str(CHAP_NAME), r)));
        // the lun id that follows (0 on add, 0xFFFF on delete) leaves the choice to the agent
        agent.on(912, r -> c.map(c.hosts.get(owner(r)), r.str(LONG_NAME)));
        agent.on(914, r -> c.unmap(c.hosts.get(owner(r)), r.str(LONG_NAME)));
        agent.on(935, r -> c.map(c.groups.get(owner(r)), r.str(LONG_NAME)));
        agent.on(936, r -> c.unmap(c.groups.get(owner(r)), r.str(LONG_NAME)));
        agent.on(915, r -> c.lunList(c.hosts.get(name(r, NAME))));
        agent.on(934, r -> c.lunList(c.groups.get(name(r, NAME))));
        agent.on(2101, r -> c.portals(name(r, IQN)));
        agent.on(266, c::addUser);
        agent.on(268, r -> c.delete(c.users, user(address(r).str(CHAP_NAME), r)));
        agent.on(885, r -> chapStatus(c.ports.get(name(r, PORT)), r.str(WORD)));
    }

    private static Request address(Request r) {
        r.ip(BE);
        return r;
    }

    /** The address field, then a name. */
    private static String name(Request r, int width) {
        return address(r).str(width);
    }

    /** The head of the member and mapping commands: the host or group, then the unused port range. */
    private static String owner(Request r) {
        String name = name(r, NAME);
        r.i16(BE);
        r.skip(RANGE);
        return name;
    }

    /** A CHAP user's key: its name, then the type field that follows in the request. */
    private static String user(String name, Request r) {
        // no field holds a zero byte, so the key is unambiguous
        return r.str(WORD) + "\0" + name;
    }

    private static Reply create(Map<String, Item> items, String name, Item item) {
        if (items.containsKey(name)) {
            return Reply.error(Codes.NAME_EXISTS);
        }
        items.put(name, item);
        return Reply.ok();
    }

    private Reply delete(Map<String, Item> items, String name) {
        Item item = items.get(name);
        if (null == item) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (item.holders > 0 || !item.members.isEmpty() || !live(item).isEmpty()) {
            return Reply.error(Codes.IN_USE);
        }
        items.remove(name);
        return Reply.ok();
    }

    private static Reply join(Map<String, Item> holders, String holderName, Map<String, Item> members,
        String memberName, boolean exclusive) {
        Item holder = holders.get(holderName);
        Item member = members.get(memberName);
        if (null == holder || null == member) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (holder.members.contains(memberName)) {
            return Reply.error(Codes.NAME_EXISTS);
        }
        if (exclusive && member.holders > 0) {
            return Reply.error(Codes.IN_USE);
        }
        holder.members.add(memberName);
        member.holders++;
        return Reply.ok();
    }

    private static Reply leave(Map<String, Item> holders, String holderName, Map<String, Item> members,
        String memberName) {
        Item holder = holders.get(holderName);
        if (null == holder || !holder.members.remove(memberName)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        members.get(memberName).holders--;
        return Reply.ok();
    }

    /** The LUNs of a host or group, less those whose volume was deleted since. */
    private Map<Integer, Volume> live(Item owner) {
        owner.luns.values().removeIf(v -> st.volumes.get(v.name) != v);
        return owner.luns;
    }

    private static Integer lunId(Map<Integer, Volume> luns, String volName) {
        for (Map.Entry<Integer, Volume> lun : luns.entrySet()) {
            if (lun.getValue().name.equals(volName)) {
                return lun.getKey();
            }
        }
        return null;
    }

    /** The volume gets the lowest LUN id free in its host or group, from 1. */
    private Reply map(Item owner, String volName) {
        Volume v = st.volumes.get(volName);
        if (null == owner) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        Map<Integer, Volume> luns = live(owner);
        if (null != lunId(luns, volName)) {
            return Reply.error(Codes.NAME_EXISTS);
        }
        int id = 1;
        while (luns.containsKey(id)) {
            id++;
        }
        luns.put(id, v);
        return Reply.ok();
    }

    private Reply unmap(Item owner, String volName) {
        Integer id = null == owner ? null : lunId(live(owner), volName);
        if (null == id) {
            return Reply.error(Codes.NO_OBJECT);
        }
        owner.luns.remove(id);
        return Reply.ok();
    }

    /** Start, count and a reserved block, then 162-byte records. */
    private Reply lunList(Item owner) {
        if (null == owner) {
            return Reply.error(Codes.NO_OBJECT);
        }
        Map<Integer, Volume> luns = live(owner);
        Reply reply = Reply.ok().i32(0).i32(luns.size()).zeros(RANGE);
        for (Map.Entry<Integer, Volume> lun : luns.entrySet()) {
            reply.str(lun.getValue().name, LONG_NAME).i16(lun.getKey()).zeros(RANGE);
        }
        return reply;
    }

    /** One portal: this agent's address on the iSCSI port, with a target per port and cluster. */
    private Reply portals(String portName) {
        if (!ports.containsKey(portName)) {
            return Reply.error(Codes.NO_OBJECT);
        }
        return Reply.ok().i32(0).i32(1).zeros(32).str(TARGET_PREFIX + st.clusterId + ":" + portName, IQN)
            .str(InetAddress.getLoopbackAddress().getHostAddress(), 64).i32(ISCSI_PORT).zeros(8);
    }

    private Reply addUser(Request r) {
        String name = name(r, CHAP_NAME);
        Item user = new Item();
        user.secret = r.str(CHAP_NAME);
        return create(users, user(name, r), user);
    }

    /** "on" or "off". */
    private static Reply chapStatus(Item port, String status) {
        if (null == port) {
            return Reply.error(Codes.NO_OBJECT);
        }
        if (!"on".equals(status) && !"off".equals(status)) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        port.chapOn = "on".equals(status);
        return Reply.ok();
    }
}
