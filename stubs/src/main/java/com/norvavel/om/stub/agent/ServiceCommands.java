/*
 * Part of the stand-in cluster agent: the commands for custom service commands (TLV, command 3875).
 */
package com.norvavel.om.stub.agent;

final class ServiceCommands {
    private ServiceCommands() {
    }

    static void register(StubAgent agent) {
    }
}
