/*
 * Walks the tool through a snapshot's life and through bitmap volumes, using the run helper and
 * captured output of VrmVBSToolsVolumeTest through two short wrappers. Each test uses volume and
 * snapshot names of its own. Call out() before the next run, which overwrites the captured text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.TestCluster;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The snapshot, clone and bitmap ops of VrmVBSTools against the stand-in agent.
 */
public class VrmVBSToolsSnapshotTest {
    @BeforeClass
    public static void start() throws Exception {
        TestCluster.api();
    }

    private static int run(String... args) {
        return VrmVBSToolsVolumeTest.run(args);
    }

    /**
     * Reads the static field on every call rather than keeping a copy, so it always shows the
     * latest run's output.
     */
    private static String out() {
        return VrmVBSToolsVolumeTest.out;
    }

    @Test
    public void snapshotsAndVolumesFromThem() {
        assertEquals(0, run("--op", "createVolume", "--volName", "v1", "--volSize", "512", "--thinFlag", "0"));
        assertEquals(0, run("--op", "createSnapshot", "--snapName", "s1", "--volName", "v1", "--smartFlag", "0"));
        assertEquals(0, run("--op", "querySnapshot", "--snapName", "s1"));
        assertTrue(out().contains("snap_name=s1\nfather_name=v1\n"));
        assertEquals(0, run("--op", "queryAllSnapshot", "--poolId", "0"));
        assertTrue(out().startsWith("s1=NorvaVelSnapInfo"));
        assertEquals(0, run("--op", "querySnapOfVolume", "--volName", "v1"));
        assertTrue(out().startsWith("s1="));

        assertEquals(0, run("--op", "createVolumeFromSnap", "--volName", "c1", "--volSize", "512", "--snapNameSrc", "s1"));
        // --volName takes two names here, so one call creates both c2 and c3 at size 600.
        assertEquals(0, run("--op", "createVolumesFromSnap", "--volName", "c2", "c3", "--volSize", "600", "--snapNameSrc", "s1"));
        assertEquals(0, run("--op", "queryVolumeOfSnap", "--snapName", "s1"));
        // Three lines, because c1, c2 and c3 were all made from s1.
        assertEquals(3, out().split("\n").length);
        assertTrue(out().contains("c2="));
        // The size passed at creation, 600, is what vol_size shows, not the 512 of v1.
        assertTrue(out().contains("c3=NorvaVelVolumeInfo [vol_name=c3,father_name=s1,status=0,vol_size=600,"));

        assertEquals(0, run("--op", "createFullVolumeFromSnap", "--volName", "full1", "--snapName", "s1"));
        assertEquals(0, run("--op", "queryVolume", "--volName", "full1"));
        // The full copy has no size argument, and both vol_size and real_size come out as 512, the
        // size of v1.
        assertTrue(out().contains("vol_size=512\nreal_size=512\n"));

        // The copy is placed in pool 1, which querySnapshot then reports.
        assertEquals(0, run("--op", "duplicateSnapshot", "--snapNameSrc", "s1", "--snapNameDst", "s1copy",
            "--poolId", "1", "--fullCopyFlag", "1", "--smartFlag", "0"));
        assertEquals(0, run("--op", "querySnapshot", "--snapName", "s1copy"));
        assertTrue(out().contains("pool_id=1\n"));
        assertEquals(0, run("--op", "deleteSnapshot", "--snapName", "s1copy"));
        // Once the copy is deleted, the query's exit value is a nonzero code.
        assertEquals(51010014, run("--op", "querySnapshot", "--snapName", "s1copy"));
    }

    @Test
    public void bitmapVolumes() {
        assertEquals(0, run("--op", "createVolume", "--volName", "bv", "--volSize", "256", "--thinFlag", "0"));
        assertEquals(0, run("--op", "createSnapshot", "--snapName", "bs1", "--volName", "bv", "--smartFlag", "0"));
        assertEquals(0, run("--op", "createSnapshot", "--snapName", "bs2", "--volName", "bv", "--smartFlag", "0"));
        // The bitmap volume spans two snapshots of the same volume, bs1 to bs2.
        assertEquals(0, run("--op", "createBitmapVolume", "--snapNameFrom", "bs1", "--snapNameTo", "bs2", "--volName", "bm"));
        assertEquals(0, run("--op", "queryBitmapVolume", "--volName", "bm"));
        // vol_size and snap_size both follow the 256 of bv, and the output names both end
        // snapshots.
        assertTrue(out().contains("vol_name=bm\nstatus=0\nvol_size=256\nsnap_size=256\nsnap_name_from=bs1\nsnap_name_to=bs2\n"));
        assertEquals(0, run("--op", "queryAllBitmapVolume", "--poolId", "0"));
        assertTrue(out().startsWith("bm="));
    }
}
