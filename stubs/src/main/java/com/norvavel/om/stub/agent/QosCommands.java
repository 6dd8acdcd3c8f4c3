/*
 * Part of the stand-in cluster agent: the commands for QoS policies and their links to pools and volumes.
 */
package com.norvavel.om.stub.agent;

final class QosCommands {
    private QosCommands() {
    }

    static void register(StubAgent agent) {
    }
}
