/*
 * Checks the tool's argument handling without the address prefix the other tool tests add. run
 * swaps System.out for a buffer and restores it in finally. It then decodes the buffer into out,
 * so the captured text is kept even when _main throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The usage job: what VrmVBSTools does before it talks to any agent.
 */
public class VrmVBSToolsUsageTest {
    private String out;

    private int run(String... args) {
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            return VrmVBSTools._main(args);
        } finally {
            System.setOut(saved);
            out = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpPrintsUsageAndSucceeds() {
        assertEquals(0, run("--help"));
        assertTrue(out.startsWith("Usage:"));
        assertTrue(out.contains("--op \"queryVolumeOfSnap\""));
    }

    @Test
    public void missingArgumentsPrintUsageAndFail() {
        // With no arguments at all, the tool prints only usage and returns -1.
        assertEquals(-1, run());
        assertTrue(out.startsWith("Usage:"));
        // --dsaIp is missing, so the tool prints its error line first and the usage text after it.
        assertEquals(-1, run("--mngIp", "127.0.0.1", "--op", "queryVolume"));
        assertTrue(out.startsWith("Get mngIp or op or dsaIp error!"));
        assertTrue(out.contains("Usage:"));
    }

    @Test
    public void flagWithoutValueFails() {
        // --op is the last word and has no value, which the tool reports as an invalid op.
        assertEquals(-1, run("--mngIp", "127.0.0.1", "--op"));
        assertTrue(out.contains("Invalid op"));
    }
}
