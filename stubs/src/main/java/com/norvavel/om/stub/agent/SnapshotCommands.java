/*
 * Part of the stand-in cluster agent: the commands for snapshots, volumes made from snapshots and bitmap volumes.
 */
package com.norvavel.om.stub.agent;

final class SnapshotCommands {
    private SnapshotCommands() {
    }

    static void register(StubAgent agent) {
    }
}
