/*
 * Part of the stand-in cluster agent: the commands for pools, the cluster identifier and version, and process power-off.
 */
package com.norvavel.om.stub.agent;

final class PoolCommands {
    private PoolCommands() {
    }

    static void register(StubAgent agent) {
    }
}
