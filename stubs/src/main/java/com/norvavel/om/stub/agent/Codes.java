/*
 * Part of the stand-in cluster agent: the error codes it answers with, all of them codes the client
 * knows (exception/NorvaVelError.java and the names of NorvaVelErrorCode).
 */
package com.norvavel.om.stub.agent;

final class Codes {
    /** The name is already taken by a volume, snapshot or other object of its kind. */
    static final int NAME_EXISTS = 60503001;

    static final int CREATE_VOLUME_FAIL = 60503004;

    static final int SNAPSHOT_NOT_OF_VOLUME = 60503012;

    static final int NO_VOLUME = 51010013;

    static final int NO_SNAPSHOT = 51010014;

    static final int NO_BITMAP_VOLUME = 51010017;

    static final int NO_POOL = 51010015;

    static final int INVALID_PARAMETER = 51010010;

    static final int IMAGE_NOT_EXIST = 50151043;

    static final int CMD_NOT_SUPPORT = 50500001;

    /**
     * No object of that name (QoS policy, host, host group, port, CHAP user) or no such link or
     * mapping: the pair of NAME_EXISTS.
     */
    static final int NO_OBJECT = 60503002;

    /** The object still holds or is held by others (ports, LUNs, members, CHAP users). */
    static final int IN_USE = 50000001;

    static final int HAS_ATTACHED = 50151401;

    static final int NOT_ATTACHED = 50151601;

    private Codes() {
    }
}
