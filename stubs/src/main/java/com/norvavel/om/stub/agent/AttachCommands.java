/*
 * Part of the stand-in cluster agent: the commands for volume attachments per node address.
 */
package com.norvavel.om.stub.agent;

import static com.norvavel.om.stub.agent.Request.BE;
import static com.norvavel.om.stub.agent.Request.LE;

import com.norvavel.om.stub.agent.AgentState.Volume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AttachCommands {
    private static final int NAME = 96;

    private static final int NAME_LIST = 49664;

    private static final int ATTACH_HEAD = 16;

    private final AgentState st;

    /** Node addresses per volume; keyed by the object, so a volume made again under an old name starts detached. */
    private final Map<Volume, Set<String>> attached = new HashMap<>();

    /** A stable id per node address, in the order first seen. */
    private final Map<String, Integer> nodeIds = new HashMap<>();

    private AttachCommands(AgentState st) {
        this.st = st;
    }

    static void register(StubAgent agent) {
        AttachCommands attach = new AttachCommands(agent.state);
        agent.on(171, attach::query);
        agent.on(137, attach::attach);
        agent.on(139, r -> attach.detach(r.ip(BE), r.str(NAME)));
        agent.on(140, r -> {
            r.ip(BE);
            String name = r.str(NAME);
            return attach.detach(r.str(60), name);
        });
        agent.on(3923, attach::attachBatch);
    }

    private Set<String> nodesOf(Volume v) {
        return attached.computeIfAbsent(v, k -> new LinkedHashSet<>());
    }

    private static String devName(Volume v) {
        return "/dev/nvd" + v.id;
    }

    /** Code, count, 8 reserved bytes, then 148-byte records: node id, node address as text, device. */
    private Reply query(Request r) {
        r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        Set<String> nodes = nodesOf(v);
        Reply reply = Reply.ok().i32(0).i32(nodes.size());
        reply.zeros(ATTACH_HEAD - reply.size());
        for (String node : nodes) {
            reply.i32(nodeIds.get(node)).str(node, 16).str(devName(v), 128);
        }
        return reply;
    }

    /** Attaching again answers HAS_ATTACHED with the same result body: result, device, 8 reserved bytes. */
    private Reply attach(Request r) {
        String node = r.ip(BE);
        Volume v = st.volumes.get(r.str(NAME));
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        Reply reply = add(v, node) ? Reply.ok() : Reply.error(Codes.HAS_ATTACHED);
        return reply.i32(reply.result).str(devName(v), 128).zeros(8);
    }

    /** False when the volume was already attached to the node. */
    private boolean add(Volume v, String node) {
        if (!nodeIds.containsKey(node)) {
            nodeIds.put(node, nodeIds.size());
        }
        return nodesOf(v).add(node);
    }

    private Reply detach(String node, String name) {
        Volume v = st.volumes.get(name);
        if (null == v) {
            return Reply.error(Codes.NO_VOLUME);
        }
        return nodesOf(v).remove(node) ? Reply.ok() : Reply.error(Codes.NOT_ATTACHED);
    }

    /** All names must exist before any is attached; one already attached stays so. */
    private Reply attachBatch(Request r) {
        String node = r.ip(BE);
        int count = r.i32(LE);
        int length = r.i32(LE);
        String list = r.str(NAME_LIST);
        String[] names = list.split(",");
        if (count != names.length || length != list.length()) {
            return Reply.error(Codes.INVALID_PARAMETER);
        }
        List<Volume> batch = new ArrayList<>();
        for (String name : names) {
            Volume v = st.volumes.get(name);
            if (null == v) {
                return Reply.error(Codes.NO_VOLUME);
            }
            batch.add(v);
        }
        for (Volume v : batch) {
            add(v, node);
        }
        return Reply.ok();
    }
}
