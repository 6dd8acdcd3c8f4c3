import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.TestCluster;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The volume ops of VrmVBSTools against the stand-in agent.
 */
public class VrmVBSToolsVolumeTest {
    /**
     * Package-private and static so the other tool tests can read it. It holds only the most
     * recent run.
     */
    static String out;

    @BeforeClass
    public static void start() throws Exception {
        TestCluster.api();
    }

    static int run(String... args) {
        // Four extra slots hold the two flag-value pairs, and the caller's arguments follow them.
        // For example, ("--op", "queryVolume") becomes six entries.
        String[] full = new String[args.length + 4];
        full[0] = "--mngIp";
        full[1] = "127.0.0.1";
        full[2] = "--dsaIp";
        full[3] = "127.0.0.1";
        System.arraycopy(args, 0, full, 4, args.length);
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            return VrmVBSTools._main(full);
        } finally {
            System.setOut(saved);
            out = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void createQueryExpandDelete() {
        assertEquals(0, run("--op", "createVolume", "--volName", "cli-vol", "--volSize", "1024", "--thinFlag", "0"));
        assertEquals(0, run("--op", "queryVolume", "--volName", "cli-vol"));
        assertTrue(out.contains("vol_name=cli-vol\n"));
        assertTrue(out.contains("vol_size=1024\n"));

        assertEquals(0, run("--op", "expandVolume", "--volName", "cli-vol", "--volSize", "2048"));
        assertEquals(0, run("--op", "queryAllVolume", "--poolId", "0"));
        assertTrue(out.contains("cli-vol=NorvaVelVolumeInfo [vol_name=cli-vol,"));
        // The listing shows the size after expansion, 2048, in place of 1024.
        assertTrue(out.contains("vol_size=2048,"));

        assertEquals(0, run("--op", "deleteVolume", "--volName", "cli-vol"));
        // After deletion the exit value is the error code itself, and the output carries both the
        // message and the code.
        assertEquals(51010013, run("--op", "queryVolume", "--volName", "cli-vol"));
        assertTrue(out.contains("volume does not exist"));
        assertTrue(out.contains("51010013"));
    }

    @Test
    public void missingFlagAndUnknownOpFail() {
        // expandVolume without --volSize returns -1 with a parameters message.
        assertEquals(-1, run("--op", "expandVolume", "--volName", "cli-vol"));
        assertTrue(out.contains("expandVolume parameters error"));
        // An op name the tool does not know also returns -1, and the message repeats the name.
        assertEquals(-1, run("--op", "shrinkVolume"));
        assertTrue(out.contains("shrinkVolume invalid op"));
    }
}
