package com.norvavel.om.client.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Runs a command line in a shell; the input goes to its standard input, never into the command.
 */
public final class ShellUtils {
    private static final Logger LOGGER = Logger.getLogger(ShellUtils.class);

    private ShellUtils() {
    }

    /**
     * @return the exit value and output lines, or null when the shell cannot be run
     */
    public static ShellResult runShell(String cmd, String input) {
        try {
            Process process = new ProcessBuilder("/bin/sh", "-c", cmd).start();
            StreamGobbler output = new StreamGobbler(process.getInputStream());
            StreamGobbler error = new StreamGobbler(process.getErrorStream());
            output.start();
            error.start();
            try (OutputStream in = process.getOutputStream()) {
                if (null != input) {
                    in.write((input + "\n").getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                LOGGER.error("write shell input failed");
            }
            int exitValue = process.waitFor();
            output.join();
            error.join();
            return new ShellResult(exitValue, output.getOutput());
        } catch (IOException e) {
            LOGGER.error("run shell failed");
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LOGGER.error("run shell interrupted");
            return null;
        }
    }
}
