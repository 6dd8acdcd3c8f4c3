/*
 * Runs the tool's pool queries through VrmVBSToolsVolumeTest.run, which adds the management and
 * data addresses and captures standard output in its static out field. Each assertion reads that
 * field right after the run it checks, because the next run replaces it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.TestCluster;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pool ops of VrmVBSTools against the stand-in agent.
 */
public class VrmVBSToolsPoolTest {
    @BeforeClass
    public static void start() throws Exception {
        TestCluster.api();
    }

    @Test
    public void queryPoolInfoPrintsOnePool() {
        assertEquals(0, VrmVBSToolsVolumeTest.run("--op", "queryPoolInfo", "--poolId", "1"));
        assertTrue(VrmVBSToolsVolumeTest.out.contains("pool_id=1\n"));
        assertTrue(VrmVBSToolsVolumeTest.out.contains("total_capacity=524288\n"));
        assertTrue(VrmVBSToolsVolumeTest.out.contains("pool_model=1\n"));
        // A pool id the agent does not know gives a nonzero code as the exit value, not the -1 the
        // tool uses for bad arguments.
        assertEquals(51010015, VrmVBSToolsVolumeTest.run("--op", "queryPoolInfo", "--poolId", "9"));
    }

    @Test
    public void queryAllPoolInfoPrintsOneEntryALine() {
        assertEquals(0, VrmVBSToolsVolumeTest.run("--op", "queryAllPoolInfo"));
        String[] lines = VrmVBSToolsVolumeTest.out.split("\n");
        // There are exactly two lines, pool 0 and then pool 1, each printed as id=toString.
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("0=NorvaVelPoolInfo [pool_id=0,total_capacity=1048576,"));
        assertTrue(lines[1].startsWith("1=NorvaVelPoolInfo [pool_id=1,total_capacity=524288,"));
    }
}
