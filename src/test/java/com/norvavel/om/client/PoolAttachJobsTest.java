/*
 * Exercises pool queries, cluster identity, attach and detach, batch attach and power-off through
 * the facade. NO_AGENT is a loopback address where no agent answers. A facade started on it
 * records that address on its attachments, and requests sent only there fail. The detach and
 * power-off tests use this to check falling back to other agents. onlyAttachment asserts that a
 * volume has exactly one attachment and returns it.
 */
package com.norvavel.om.client;

import static com.norvavel.om.client.VolumeJobsTest.assertAgentError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.norvavel.om.client.bean.NorvaVelAttachResult;
import com.norvavel.om.client.bean.NorvaVelPoolInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeAttachInfo;
import com.norvavel.om.client.bean.VbsCliPoolInfo;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pool, cluster and attach jobs through the facade against the stand-in agent.
 */
public class PoolAttachJobsTest {
    private static final String[] IPS = TestCluster.AGENT;

    /**
     * No agent listens here, so a request sent only to this address gets no response.
     */
    private static final String NO_AGENT = "127.0.0.2";

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    private static NorvaVelVolumeAttachInfo onlyAttachment(String volName) {
        // Once nothing is attached, the query returns null rather than an empty map, so use this
        // helper only while the volume is attached.
        Map<Integer, NorvaVelVolumeAttachInfo> attachments = api.queryVolumeAttach(IPS, volName);
        assertEquals(1, attachments.size());
        return attachments.values().iterator().next();
    }

    @Test
    public void poolCapacityCountsItsVolumes() {
        NorvaVelPoolInfo before = api.queryPoolInfo(IPS, 1);
        api.createVolume(IPS, "cap-thick", 1, 100, 0);
        api.createVolume(IPS, "cap-thin", 1, 50, 1);
        NorvaVelPoolInfo after = api.queryPoolInfo(IPS, 1);
        assertEquals(524288, after.getTotalCapacity());
        // Allocated capacity grows by both sizes, 100 + 50 = 150. Used capacity grows only by 100,
        // the volume created with last argument 0. The volume created with 1 adds nothing to used.
        assertEquals(before.getAllocCapacity() + 150, after.getAllocCapacity());
        assertEquals(before.getUsedCapcity() + 100, after.getUsedCapcity());
        assertEquals(1, after.getPoolModel());
        // An unknown pool id raises NO_POOL_EXIST.
        assertAgentError(NorvaVelErrorCode.NO_POOL_EXIST, () -> api.queryPoolInfo(IPS, 5));
    }

    @Test
    public void allPoolsAndPoolsOfAType() {
        Map<Integer, NorvaVelPoolInfo> all = api.queryAllPoolInfo(IPS);
        // The agent has exactly pools 0 and 1, and only pool 1 has type ssd.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), all.keySet());
        assertEquals(1048576, all.get(0).getTotalCapacity());
        assertEquals(Collections.singleton(1), api.queryPoolType(IPS, "ssd").keySet());
        assertAgentError(NorvaVelErrorCode.NO_POOL_EXIST, () -> api.queryPoolType(IPS, "nvme"));
    }

    @Test
    public void testAllPoolInfoGivesACodePerPool() {
        // A missing pool gets an entry with its own failure code instead of failing the whole
        // call.
        Map<Integer, VbsCliPoolInfo> pools = api.queryTestAllPoolInfo(IPS, new int[] {0, 7});
        assertEquals(0, pools.get(0).getRetCode());
        assertEquals(NorvaVelErrorCode.NO_POOL_EXIST.getErrorCode(), pools.get(7).getRetCode());
        // the agent answers 0 in the header and the failure in the body
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.queryTestAllPoolInfo(IPS, new int[0]));
    }

    @Test
    public void clusterIdentifierAndVersion() {
        assertEquals(TestCluster.CLUSTER_ID, api.getNorvaVelIdentifier(IPS));
        assertEquals(TestCluster.CLUSTER_VERSION, api.getNorvaVelClusterVersion(IPS));
    }

    @Test
    public void attachQueryAndDetachOnTheFloatIpNode() {
        api.createVolume(IPS, "att-a", 0, 64, 1);
        NorvaVelAttachResult attached = api.attachVolume(IPS, "att-a");
        NorvaVelVolumeAttachInfo info = onlyAttachment("att-a");
        // The attachment records the address the facade was started with, 127.0.0.1.
        assertEquals("127.0.0.1", info.getIps());
        assertEquals(attached.getDevName(), info.getDevName());
        assertEquals("att-a", info.getVolName());
        assertFalse(attached.getDevName().isEmpty());

        // attached already (50151401): the client still reads the result
        assertEquals(attached.getDevName(), api.attachVolume(IPS, "att-a").getDevName());
        api.detachVolume(IPS, "att-a");
        assertNull(api.queryVolumeAttach(IPS, "att-a"));
        // not attached (50151601): accepted
        api.detachVolume(IPS, "att-a");
        // Attaching a volume that does not exist fails with NO_VOLUME_EXIST.
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST, () -> api.attachVolume(IPS, "att-none"));
    }

    @Test
    public void detachByIpRetriesThroughTheAgentsWhenTheNodeDoesNotAnswer() throws Exception {
        api.createVolume(IPS, "att-far", 0, 64, 1);
        // This second facade is started on NO_AGENT, so the attachment is recorded under that
        // address.
        new NorvaVelApiImpl(NO_AGENT, TestCluster.config(false)).attachVolume(IPS, "att-far");
        assertEquals(NO_AGENT, onlyAttachment("att-far").getIps());
        // The named node cannot answer, so the detach has to go through the agents in IPS. The
        // attachment is gone afterwards.
        api.detachVolumeByIp(IPS, NO_AGENT, "att-far");
        assertNull(api.queryVolumeAttach(IPS, "att-far"));
    }

    @Test
    public void detachByIpDetachesTheNodeItNames() throws Exception {
        api.createVolume(IPS, "att-two", 0, 64, 1);
        api.attachVolume(IPS, "att-two");
        NorvaVelApiImpl other = new NorvaVelApiImpl(NO_AGENT, TestCluster.config(false));
        other.attachVolume(IPS, "att-two");
        other.detachVolumeByIp(IPS, IPS[0], "att-two");
        assertEquals(NO_AGENT, onlyAttachment("att-two").getIps());
    }

    @Test
    public void detachByIpStopsAtAnErrorThatIsNoRetryCode() {
        // a retry would go to NO_AGENT and fail with NO_RESPONSE_ERROR
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST,
            () -> api.detachVolumeByIp(new String[] {NO_AGENT}, IPS[0], "att-missing"));
    }

    @Test
    public void batchAttachTakesEveryName() {
        for (String name : new String[] {"bat-a", "bat-b", "bat-c"}) {
            api.createVolume(IPS, name, 0, 64, 1);
        }
        // The count 2 matches the two comma-separated names, and the call returns 0. A count of 3
        // with two names is refused.
        assertEquals(0, api.initBatchAttachVolume(IPS, 2, "bat-a,bat-b"));
        assertEquals("127.0.0.1", onlyAttachment("bat-a").getIps());
        assertEquals("127.0.0.1", onlyAttachment("bat-b").getIps());
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.initBatchAttachVolume(IPS, 3, "bat-a,bat-c"));
    }

    @Test
    public void powerOffFailsOnlyWhenNoEntrySucceeds() {
        Map<String, String> ports = new LinkedHashMap<>();
        // The LinkedHashMap keeps NO_AGENT first, so the call has to get past a failing entry and
        // succeed on the second.
        ports.put(NO_AGENT, "10530");
        ports.put(IPS[0], "10530");
        api.stopEdsProcessPowerOff(ports);
        // its process is off now, so the agent refuses it
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER,
            () -> api.stopEdsProcessPowerOff(Collections.singletonMap(IPS[0], "10530")));
    }
}
