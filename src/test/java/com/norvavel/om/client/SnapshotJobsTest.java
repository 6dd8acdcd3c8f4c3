/*
 * Drives the snapshot, clone and bitmap-volume calls of NorvaVelApiImpl against the agent
 * TestCluster starts. Each test first creates volumes under its own name prefix, so names do not
 * clash on the shared agent. Agent failures are checked with VolumeJobsTest.assertAgentError,
 * which compares the converted NorvaVelErrorCode. Within a method, each query depends on objects
 * made earlier in that method, so the order of calls matters.
 */
package com.norvavel.om.client;

import static com.norvavel.om.client.VolumeJobsTest.assertAgentError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.bean.NorvaVelBackupInfo;
import com.norvavel.om.client.bean.NorvaVelBitmapVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelSnapInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelBitmapVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapOfVolumeBatchResponse;
import com.norvavel.om.client.bean.QueryNorvaVelSnapshotBatchResponse;
import com.norvavel.om.client.bean.SnapshotInfo;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Snapshot, clone and bitmap-volume jobs through the facade against the stand-in agent.
 */
public class SnapshotJobsTest {
    private static final String[] IPS = TestCluster.AGENT;

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    /**
     * Builds the volume and snapshot name pair that activeSnapshots takes for each snapshot it
     * creates.
     */
    private static SnapshotInfo pair(String volName, String snapName) {
        SnapshotInfo info = new SnapshotInfo();
        info.setVolName(volName);
        info.setSnapName(snapName);
        return info;
    }

    @Test
    public void createQueryDeleteSnapshot() {
        api.createVolume(IPS, "s-vol", 0, 1024, 0);
        // The trailing 1 is read back below as the snapshot's smartCacheFlag.
        api.createSnapshot(IPS, "s-snap", "s-vol", 1);
        NorvaVelSnapInfo snap = api.querySnapshot(IPS, "s-snap");
        assertEquals("s-snap", snap.getSnapName());
        assertEquals("s-vol", snap.getFatherName());
        // The snapshot's size is taken from its parent volume, here 1024.
        assertEquals(1024, snap.getSnapSize());
        assertEquals(1, snap.getSmartCacheFlag());
        // The WWN must be 32 lowercase hex digits beginning with 6.
        assertTrue(snap.getWwn().matches("6[0-9a-f]{31}"));

        // Snapshotting a volume that does not exist is refused with NO_VOLUME_EXIST. Once the
        // snapshot is deleted, querying it gives NO_SNAPSHOT_EXIST.
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST, () -> api.createSnapshot(IPS, "s-orphan", "s-none", 0));
        api.deleteSnapshot(IPS, "s-snap");
        assertAgentError(NorvaVelErrorCode.NO_SNAPSHOT_EXIST, () -> api.querySnapshot(IPS, "s-snap"));
    }

    @Test
    public void queryAllAndBatchListThePoolsSnapshots() {
        api.createVolume(IPS, "q-vol", 1, 64, 1);
        for (String name : new String[] {"q-s1", "q-s2", "q-s3"}) {
            api.createSnapshot(IPS, name, "q-vol", 0);
        }
        // The map is keyed by snapshot name. containsAll is used rather than equals, so other
        // snapshots in pool 1 do not break the check.
        Map<String, NorvaVelSnapInfo> all = api.queryAllSnapshot(IPS, 1);
        assertTrue(all.keySet().containsAll(java.util.Arrays.asList("q-s1", "q-s2", "q-s3")));

        // After the pool come page number 1 and page size 2. The page holds two entries, while
        // totalNum counts every snapshot of the pool, as the map size does.
        QueryNorvaVelSnapshotBatchResponse page = api.queryAllSnapshotBatch(IPS, 1, 1, 2, null);
        assertEquals(2, page.getSnapInfoList().size());
        assertEquals(all.size(), page.getTotalNum());
        // A snapName filter narrows the result to that one snapshot.
        page = api.queryAllSnapshotBatch(IPS, 1, 1, 10, Collections.singletonMap("snapName", "q-s2"));
        assertEquals("q-s2", page.getSnapInfoList().get(0).getSnapName());

        Map<String, NorvaVelSnapInfo> ofVolume = api.querySnapOfVolume(IPS, "q-vol");
        assertEquals(3, ofVolume.size());
        // Page 2 of size 2 over q-s1, q-s2 and q-s3 starts at the third, so a volume's snapshots
        // come back in creation order.
        QueryNorvaVelSnapOfVolumeBatchResponse ofVolumePage = api.querySnapOfVolumeBatch(IPS, "q-vol", 2, 2, null);
        assertEquals(2, ofVolumePage.getPageNum());
        assertEquals("q-s3", ofVolumePage.getSnapInfoList().get(0).getSnapName());
    }

    @Test
    public void duplicateAndRollback() {
        api.createVolume(IPS, "r-vol", 0, 512, 0);
        api.createVolume(IPS, "r-other", 0, 512, 0);
        api.createSnapshot(IPS, "r-snap", "r-vol", 0);
        // The copy lands in pool 1 and keeps the 512 real size of the source volume.
        api.duplicateSnapshot(IPS, "r-snap", "r-copy", 1, 1, 0);
        NorvaVelSnapInfo copy = api.querySnapshot(IPS, "r-copy");
        assertEquals(1, copy.getPoolId());
        assertEquals(512, copy.getRealSize());

        // Growing the volume to 2048 first makes the rollback visible: restoring r-snap brings the
        // size back to the 512 it had when the snapshot was taken.
        api.expandVolume(IPS, "r-vol", 2048);
        api.rollbackSnapshot(IPS, "r-snap", "r-vol");
        assertEquals(512, api.queryVolume(IPS, "r-vol").getVolSize());
        // Rolling a snapshot onto a volume other than its parent is refused with
        // DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME,
            () -> api.rollbackSnapshot(IPS, "r-snap", "r-other"));
    }

    @Test
    public void activeSnapshotsTakesAllAtOnceInBothLayouts() {
        List<SnapshotInfo> few = new ArrayList<>();
        List<SnapshotInfo> many = new ArrayList<>();
        // The large list gets 65 pairs, one for each of c-vol0 through c-vol64. The small list
        // reuses only c-vol0 and c-vol1, so both request sizes are covered.
        for (int i = 0; i < 65; i++) {
            api.createVolume(IPS, "c-vol" + i, 1, 64, 1);
            many.add(pair("c-vol" + i, "c-many" + i));
        }
        few.add(pair("c-vol0", "c-few0"));
        few.add(pair("c-vol1", "c-few1"));
        api.activeSnapshots(IPS, few);
        // Equal create times show that the snapshots of one activeSnapshots call were taken
        // together.
        assertEquals(api.querySnapshot(IPS, "c-few0").getCreateTime(), api.querySnapshot(IPS, "c-few1").getCreateTime());
        api.activeSnapshots(IPS, many);
        // The last pair, c-many64, confirms that the 65th entry was sent and linked to its own
        // volume.
        assertEquals("c-vol64", api.querySnapshot(IPS, "c-many64").getFatherName());
    }

    @Test
    public void volumesFromASnapshot() {
        api.createVolume(IPS, "f-vol", 0, 256, 0);
        api.createSnapshot(IPS, "f-snap", "f-vol", 0);
        // createVolumeFromSnap returns the new volume's WWN, which must match the one queryVolume
        // reports.
        String wwn = api.createVolumeFromSnap(IPS, "f-one", 256, "f-snap").getWwn();
        assertEquals(api.queryVolume(IPS, "f-one").getWwn(), wwn);
        // Both new volumes get size 300, larger than the snapshot's 256.
        api.createVolumesFromSnap(IPS, new String[] {"f-two", "f-three"}, 300, "f-snap");
        api.createFullVolumeFromSnap(IPS, "f-snap", "f-full");

        // The volumes linked to f-snap are f-one, f-two and f-three. f-full, made by
        // createFullVolumeFromSnap, is not linked, yet it holds the snapshot's full 256 real size.
        Map<String, NorvaVelVolumeInfo> linked = api.queryVolumeOfSnap(IPS, "f-snap");
        assertEquals(3, linked.size());
        assertEquals(300, linked.get("f-three").getVolSize());
        assertEquals("f-snap", linked.get("f-two").getFatherName());
        NorvaVelVolumeInfo full = api.queryVolume(IPS, "f-full");
        assertEquals(256, full.getRealSize());
        assertFalse(linked.containsKey("f-full"));
    }

    @Test
    public void bitmapVolumeBetweenTwoSnapshots() {
        api.createVolume(IPS, "b-vol", 1, 1024, 0);
        api.createVolume(IPS, "b-other", 1, 1024, 0);
        api.createSnapshot(IPS, "b-s1", "b-vol", 0);
        api.createSnapshot(IPS, "b-s2", "b-vol", 0);
        api.createSnapshot(IPS, "b-x", "b-other", 0);
        // A bitmap between two snapshots of b-vol carries their 1024 snapshot size.
        NorvaVelBackupInfo backup = api.createBitmapVolume(IPS, "b-s1", "b-s2", "b-map");
        assertEquals(1024, backup.getSnapSize());
        // bitmapSize keeps one bit per block: 1024*1024 divided by blockSize, then by 8 bits per
        // byte. For example, a blockSize of 1024 gives 1048576/1024/8 = 128.
        assertEquals(1024 * 1024 / backup.getBlockSize() / 8, backup.getBitmapSize());

        NorvaVelBitmapVolumeInfo bitmap = api.queryBitmapVolume(IPS, "b-map");
        assertEquals("b-s1", bitmap.getSnapNameFrom());
        assertEquals("b-s2", bitmap.getSnapNameTo());
        assertEquals(1, bitmap.getPoolId());
        // An empty from-name makes a bitmap from b-s1 alone, which becomes the second bitmap
        // volume in pool 1.
        api.createBitmapVolume(IPS, "", "b-s1", "b-full");
        assertEquals(2, api.queryAllBitmapVolume(IPS, 1).size());
        // Page 2 of size 1 yields the second bitmap volume, b-full.
        QueryNorvaVelBitmapVolumeBatchResponse page = api.queryAllBitmapVolumeBatch(IPS, 1, 2, 1, null);
        assertEquals("b-full", page.getBitmapInfoList().get(0).getVolName());

        // b-x belongs to b-other, not to b-vol, so the pair is refused. A query then shows that no
        // b-bad bitmap volume was left behind.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_SNAPSHOT_NOT_BELONG_TO_VOLUME,
            () -> api.createBitmapVolume(IPS, "b-x", "b-s2", "b-bad"));
        assertAgentError(NorvaVelErrorCode.NO_BITMAP_VOLUME_EXIST, () -> api.queryBitmapVolume(IPS, "b-bad"));
    }
}
