/*
 * Part of the stand-in cluster agent: the error codes it answers with, all of them codes the client
 * knows (exception/NorvaVelError.java and the names of NorvaVelErrorCode).
 */
package com.norvavel.om.stub.agent;

final class Codes {
    /** The name is already taken by a volume, snapshot or other object of its kind. */
    static final int NAME_EXISTS = 60503001;

    static final int CREATE_VOLUME_FAIL = 60503004;

    static final int NO_VOLUME = 51010013;

    static final int NO_SNAPSHOT = 51010014;

    static final int NO_BITMAP_VOLUME = 51010017;

    static final int NO_POOL = 51010015;

    static final int INVALID_PARAMETER = 51010010;

    static final int IMAGE_NOT_EXIST = 50151043;

    static final int CMD_NOT_SUPPORT = 50500001;

    static final int HAS_ATTACHED = 50151401;

    static final int NOT_ATTACHED = 50151601;

    private Codes() {
    }
}
