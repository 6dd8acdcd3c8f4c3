/*
 * Drives the volume calls of NorvaVelApiImpl against the agent TestCluster starts: create, query,
 * delete, paging, write protection, expansion, copy, migration, image-backed volumes and the SSL
 * switch. Most tests use the class facade, which turns failures into NorvaVelException with a
 * NorvaVelErrorCode that assertAgentError checks. One test builds a facade with conversion off to
 * see the raw code. Each test uses its own volume names because all of them share one agent.
 */
package com.norvavel.om.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvavel.om.client.bean.NorvaVelCreateVolumeInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeInfo;
import com.norvavel.om.client.bean.QueryNorvaVelVolumeBatchResponse;
import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.NorvaVelSSLContext;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The volume jobs through the facade against the stand-in agent.
 */
public class VolumeJobsTest {
    private static final String[] IPS = TestCluster.AGENT;

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    /**
     * Also used by SnapshotJobsTest. Client-side refusals and agent replies are checked the same
     * way, by the enum code. Any other exception propagates and fails the test.
     */
    static void assertAgentError(NorvaVelErrorCode expected, Runnable call) {
        try {
            call.run();
            fail("expected " + expected);
        } catch (NorvaVelException e) {
            assertEquals(expected, e.getError());
        }
    }

    @Test
    public void createThenQueryGivesNameSizePoolAndWwn() {
        // The last argument 0 makes a thick volume, so its real size equals the 2048 volume size.
        NorvaVelCreateVolumeInfo created = api.createVolume(IPS, "vol-a", 0, 2048, 0);
        NorvaVelVolumeInfo volume = api.queryVolume(IPS, "vol-a");
        assertEquals("vol-a", volume.getVolName());
        assertEquals(2048, volume.getVolSize());
        assertEquals(2048, volume.getRealSize());
        assertEquals(0, volume.getPoolId());
        assertTrue(created.getWwn().matches("6[0-9a-f]{31}"));
        assertEquals(created.getWwn(), volume.getWwn());
    }

    @Test
    public void encryptedCreatesMarkTheVolume() {
        // The 0 or 1 after the thin flag sets encryptFlag. When it is 0, the key id and
        // credentials are passed as null.
        api.createVolume(IPS, "vol-enc8", 0, 64, 1, 1, "cmk-1", "credentials");
        api.createVolume(IPS, "vol-plain8", 0, 64, 1, 0, null, null);
        api.createEncryptedVolume(IPS, "vol-enc", 0, 64, 1, "cmk-1", "credentials");
        assertEquals(1, api.queryVolume(IPS, "vol-enc8").getEncryptFlag());
        assertEquals(0, api.queryVolume(IPS, "vol-plain8").getEncryptFlag());
        assertEquals(1, api.queryVolume(IPS, "vol-enc").getEncryptFlag());
    }

    @Test
    public void deletedVolumeIsGoneAndAgentErrorsKeepTheirCode() {
        api.createVolume(IPS, "vol-del", 0, 64, 0);
        // A second create with the same name gives DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE. After
        // deletion, both a query and a repeat delete give NO_VOLUME_EXIST.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE,
            () -> api.createVolume(IPS, "vol-del", 0, 64, 0));
        api.deleteVolume(IPS, "vol-del");
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST, () -> api.queryVolume(IPS, "vol-del"));
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST, () -> api.deleteVolume(IPS, "vol-del"));
    }

    @Test
    public void queryAllAndBatchPageThroughAPool() {
        for (String name : new String[] {"p1-a", "p1-b", "p1-c"}) {
            api.createVolume(IPS, name, 1, 128, 1);
        }
        Map<String, NorvaVelVolumeInfo> all = api.queryAllVolume(IPS, 1);
        assertTrue(all.keySet().containsAll(java.util.Arrays.asList("p1-a", "p1-b", "p1-c")));
        assertEquals(1, all.get("p1-b").getPoolId());

        // Page 2 of size 2 holds what follows the first two volumes. For example, with three
        // volumes in pool 1 it holds one, which matches all.size() - 2.
        QueryNorvaVelVolumeBatchResponse page = api.queryAllVolumeBatch(IPS, 1, 2, 2, null);
        assertEquals(2, page.getPageNum());
        assertEquals(all.size(), page.getTotalNum());
        assertEquals(all.size() - 2, page.getVolumeInfoList().size());

        // A volName filter narrows totalNum to the single match.
        page = api.queryAllVolumeBatch(IPS, 1, 1, 10, Collections.singletonMap("volName", "p1-b"));
        assertEquals(1, page.getTotalNum());
        assertEquals("p1-b", page.getVolumeInfoList().get(0).getVolName());
    }

    @Test
    public void writeProtectAndExpandChangeTheVolume() {
        api.createVolume(IPS, "vol-rw", 0, 256, 0);
        // The value 2 comes back as rwRight.
        api.changeWriteProtect(IPS, "vol-rw", 2);
        api.expandVolume(IPS, "vol-rw", 512);
        NorvaVelVolumeInfo volume = api.queryVolume(IPS, "vol-rw");
        assertEquals(2, volume.getRwRight());
        assertEquals(512, volume.getVolSize());
        // Shrinking from 512 to 100 is refused with INVALID_PARAMETER.
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.expandVolume(IPS, "vol-rw", 100));
    }

    @Test
    public void duplicateAndColdMigrationUseTheTargetPool() {
        api.createVolume(IPS, "vol-src", 0, 300, 0);
        // The copy goes to pool 1 with the same size and records vol-src as its father. Cold
        // migration then moves vol-src itself to pool 1 under the same name.
        api.duplicateVolume(IPS, "vol-src", "vol-copy", 1);
        NorvaVelVolumeInfo copy = api.queryVolume(IPS, "vol-copy");
        assertEquals(1, copy.getPoolId());
        assertEquals(300, copy.getVolSize());
        assertEquals("vol-src", copy.getFatherName());

        api.migrateVolumeCold(IPS, "vol-src", 1);
        assertEquals(1, api.queryVolume(IPS, "vol-src").getPoolId());
    }

    @Test
    public void lldVolumeCountsAsUserOfItsImage() {
        // Passing 100 in place of the 0 that follows 512 is refused client-side, as
        // clientChecksRefuseBadArgumentsBeforeSending shows.
        NorvaVelCreateVolumeInfo created = api.createLLDvolume(IPS, "vol-lld", 0, 1024, 0, "image-1",
            "http://images.local/image-1", 512, 0, (short) 0, (short) 0, null, null, 0);
        assertEquals(created.getWwn(), api.queryVolume(IPS, "vol-lld").getWwn());
        // The count is per image id: one LLD volume uses image-1, and no volume uses an id that
        // none named.
        assertEquals(1, api.queryImgUsingVolNum(IPS, "image-1"));
        assertEquals(0, api.queryImgUsingVolNum(IPS, "image-unused"));
    }

    @Test
    public void sslSwitchMovesCallsToTheSslPortAndBack() throws Exception {
        // The settings file that the SSL context loaded, which changeSslSwitch rewrites.
        String config = NorvaVelSSLContext.getInstance().getConfigFilePath();
        try {
            // The finally switches back, so later tests keep the normal port even when an
            // assertion here fails.
            api.changeSslSwitch(true);
            assertEquals(TestCluster.agent().getSslPort(), MessageDispatcher.getInstance().getPort());
            assertEquals("true", TestCluster.load(new File(config)).getProperty("ssl.useSSL"));
            api.createVolume(IPS, "vol-over-ssl", 0, 64, 1);
        } finally {
            api.changeSslSwitch(false);
        }
        // A volume created over SSL is still found over the plain port, so both ports reach the
        // same agent state.
        assertEquals(TestCluster.agent().getNormalPort(), MessageDispatcher.getInstance().getPort());
        assertEquals("false", TestCluster.load(new File(config)).getProperty("ssl.useSSL"));
        assertEquals("vol-over-ssl", api.queryVolume(IPS, "vol-over-ssl").getVolName());
    }

    @Test
    public void clientChecksRefuseBadArgumentsBeforeSending() {
        // An empty address gives IP_INVALID_ERROR, pool 128 and page size 65001 give
        // INVALID_PARAMETER, and a 96-character name from %096d gives NAME_INVALID_ERROR.
        assertAgentError(NorvaVelErrorCode.IP_INVALID_ERROR, () -> api.createVolume(new String[] {""}, "v", 0, 64, 0));
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.createVolume(IPS, "v", 128, 64, 0));
        assertAgentError(NorvaVelErrorCode.NAME_INVALID_ERROR, () -> api.createVolume(IPS, String.format("%096d", 0), 0, 64, 0));
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.queryAllVolumeBatch(IPS, 0, 1, 65001, null));
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.createLLDvolume(IPS, "v", 0, 1024, 0, "img",
            "http://images.local/img", 512, 100, (short) 0, (short) 0, null, null, 0));
    }

    @Test
    public void withoutConversionTheRawExceptionComesThrough() throws Exception {
        // The third argument, false, turns conversion off, so the agent's raw code 51010013 for a
        // missing volume arrives in a NorvaVelExcep.
        NorvaVelApiImpl raw = new NorvaVelApiImpl(IPS[0], TestCluster.config(false), false);
        try {
            raw.queryVolume(IPS, "vol-none");
            fail("expected an agent error");
        } catch (NorvaVelExcep e) {
            assertEquals(51010013, e.getError());
        }
    }

    @Test
    public void addressesAreTriedInOrder() {
        api.createVolume(new String[] {"127.0.0.2", "127.0.0.1"}, "vol-second", 0, 64, 1);
        assertEquals("vol-second", api.queryVolume(IPS, "vol-second").getVolName());
        assertAgentError(NorvaVelErrorCode.NO_RESPONSE_ERROR,
            () -> api.queryVolume(new String[] {"127.0.0.2", "127.0.0.3"}, "vol-second"));
    }
}
