package com.norvavel.om.client.util;

import java.util.List;

/**
 * Exit value and standard output lines of one shell run.
 */
public class ShellResult {
    private final int exitValue;

    private final List<String> returnValue;

    public ShellResult(int exitValue, List<String> returnValue) {
        this.exitValue = exitValue;
        this.returnValue = returnValue;
    }

    public int getExitValue() {
        return exitValue;
    }

    public List<String> getReturnValue() {
        return returnValue;
    }
}
