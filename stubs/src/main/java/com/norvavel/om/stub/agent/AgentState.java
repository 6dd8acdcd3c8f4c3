/*
 * Part of the stand-in cluster agent: everything it knows, in memory. Handlers run one at a time
 * under the lock of this object.
 */
package com.norvavel.om.stub.agent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

final class AgentState {
    static final class Pool {
        int id;
        String type;
        long totalCapacity;
        int model;
    }

    static final class Volume {
        int id;
        String name;
        String fatherName = "";
        int status;
        int size;
        boolean thin;
        int poolId;
        long createTime;
        short encryptFlag;
        int lunId;
        byte lldProgress;
        byte rwRight = 1;
        byte dsType;
        String imageId = "";
        byte[] wwn;

        int realSize() {
            return thin ? 0 : size;
        }
    }

    static final class Snapshot {
        int id;
        String name;
        String fatherName;
        int status;
        int size;
        int realSize;
        int poolId;
        int deletePriority;
        long createTime;
        short encryptFlag;
        byte smartCacheFlag;
        int treeId;
        short branchId;
        short snapId;
        byte[] wwn;
    }

    /** The blocks changed between two snapshots of one volume. */
    static final class Bitmap {
        String name;
        int status;
        int volSize;
        int snapSize;
        String snapNameFrom;
        String snapNameTo;
        int blockSize;
        int poolId;
        long createTime;
    }

    final Map<Integer, Pool> pools = new TreeMap<>();

    final Map<String, Volume> volumes = new LinkedHashMap<>();

    final Map<String, Snapshot> snapshots = new LinkedHashMap<>();

    final Map<String, Bitmap> bitmaps = new LinkedHashMap<>();

    final String clusterId;

    final String clusterVersion;

    /** Ports of the processes this agent runs and can power off. */
    final List<String> edsPorts;

    private int nextId = 1;

    /**
     * pools=id:type:totalCapacity[:model],... (capacities in MB); cluster.id; cluster.version;
     * eds.ports=port,...
     */
    AgentState(Properties settings) {
        for (String pool : settings.getProperty("pools", "0:hdd:1048576:0").split(",")) {
            String[] fields = pool.trim().split(":");
            Pool p = new Pool();
            p.id = Integer.parseInt(fields[0]);
            p.type = fields[1];
            p.totalCapacity = Long.parseLong(fields[2]);
            p.model = fields.length > 3 ? Integer.parseInt(fields[3]) : 0;
            pools.put(p.id, p);
        }
        clusterId = settings.getProperty("cluster.id", "6a8b2c4d00112233");
        clusterVersion = settings.getProperty("cluster.version", "3.31");
        edsPorts = Arrays.asList(settings.getProperty("eds.ports", "10530,10531,10532").split(","));
    }

    int nextId() {
        return nextId++;
    }

    /** NAA-6 style: the cluster id, then the object id. */
    byte[] newWwn(int id) {
        return ByteBuffer.allocate(16).putLong(0x6000000000000000L | (Long.parseUnsignedLong(clusterId, 16)
            & 0x0FFFFFFFFFFFFFFFL)).putLong(id).array();
    }

    /** -1 picks the first pool. */
    Pool pool(int poolId) {
        if (-1 == poolId && !pools.isEmpty()) {
            return pools.values().iterator().next();
        }
        return pools.get(poolId);
    }

    long allocated(int poolId) {
        long sum = 0;
        for (Volume v : volumes.values()) {
            if (v.poolId == poolId) {
                sum += v.size;
            }
        }
        return sum;
    }

    long used(int poolId) {
        long sum = 0;
        for (Volume v : volumes.values()) {
            if (v.poolId == poolId) {
                sum += v.realSize();
            }
        }
        return sum;
    }

    boolean fits(int poolId, long extra) {
        Pool p = pools.get(poolId);
        return null != p && allocated(poolId) + extra <= p.totalCapacity;
    }

    List<Volume> volumesOfPool(int poolId) {
        List<Volume> list = new ArrayList<>();
        for (Volume v : volumes.values()) {
            if (v.poolId == poolId) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((Volume v) -> v.createTime));
        return list;
    }

    /** Volumes, snapshots and bitmap volumes share one name space. */
    boolean nameTaken(String name) {
        return volumes.containsKey(name) || snapshots.containsKey(name) || bitmaps.containsKey(name);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
