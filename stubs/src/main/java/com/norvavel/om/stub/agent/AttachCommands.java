/*
 * Part of the stand-in cluster agent: the commands for volume attachments per node address.
 */
package com.norvavel.om.stub.agent;

final class AttachCommands {
    private AttachCommands() {
    }

    static void register(StubAgent agent) {
    }
}
