/*
 * Part of the stand-in cluster agent: the commands for hosts, host groups, iSCSI ports, CHAP users and LUN mappings.
 */
package com.norvavel.om.stub.agent;

final class HostCommands {
    private HostCommands() {
    }

    static void register(StubAgent agent) {
    }
}
