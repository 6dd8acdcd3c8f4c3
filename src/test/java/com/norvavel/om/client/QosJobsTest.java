/*
 * Covers QoS policies through the facade: creating, querying with filters and pages, replacing,
 * deleting, and linking to pools and volumes. spec builds parameter maps from key-value pairs, and
 * filter builds one-key query filters. only fetches the single policy that matches a name, and
 * value reads one of its parameters. Each test uses policy names of its own. A name filter matches
 * more than the exact name, so qos-u2 also finds qos-u2-next and qos-u2-cust.
 */
package com.norvavel.om.client;

import static com.norvavel.om.client.VolumeJobsTest.assertAgentError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.bean.NorvaVelAllQosInfo;
import com.norvavel.om.client.bean.NorvaVelQosInfo;
import com.norvavel.om.client.bean.NorvaVelVolumeDetailInfo;
import com.norvavel.om.client.bean.QueryNorvaVelRetVolumeInfo;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The QoS jobs through the facade against the stand-in agent.
 */
public class QosJobsTest {
    private static final String[] IPS = TestCluster.AGENT;

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    /** Keys and values in pairs; values are Long, as the client casts them. */
    private static Map<String, Object> spec(Object... pairs) {
        // The pairs must come in even number. An odd count throws ArrayIndexOutOfBoundsException
        // at pairs[i + 1].
        Map<String, Object> spec = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            spec.put((String) pairs[i], pairs[i + 1]);
        }
        return spec;
    }

    private static Map<String, String> filter(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    private static NorvaVelQosInfo only(String name) {
        // The size assertion catches a name filter that matches more than the one policy meant.
        List<NorvaVelQosInfo> found = api.queryQoSInfo(IPS, 1, 10, filter("qosName", name)).getQosInfoList();
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static long value(NorvaVelQosInfo qos, String key) {
        // If the key is absent, get returns null and getValue throws NullPointerException, which
        // fails the test.
        return qos.getQosCfgMap().get(key).getValue();
    }

    @Test
    public void createThenQueryInfoGivesTheParameters() {
        api.createQos(IPS, "qos-cust", spec("readLimitIOPS", 100L, "writeLimitMBPS", 20L));
        NorvaVelQosInfo qos = only("qos-cust");
        assertEquals("qos-cust", qos.getQosName());
        // The parameter count equals the number of keys given, two here.
        assertEquals(2, qos.getQosParaNum());
        assertEquals(100L, value(qos, "readLimitIOPS"));
        assertEquals(20L, value(qos, "writeLimitMBPS"));
        assertTrue(qos.getCreateTime() > 0);
    }

    @Test
    public void typeFilterAndTenParameterProbeSliceEachRecordRight() {
        // five by-capacity limits plus the five schedule keys: ten, the count the client probes for
        api.createQos(IPS, "qos-u2", spec("burstIOPS", 1L, "creditIOPS", 2L, "maxIOPS", 3L, "maxMBPS", 4L,
            "IOPSPerGB", 5L, "scheduleType", 1L, "dayOfWeek", 2L, "startDate", 3L, "startTime", 4L,
            "durationTime", 5L));
        api.createQos(IPS, "qos-u2-next", spec("maxIOPS", 7L));
        api.createQos(IPS, "qos-u2-cust", spec("readLimitMBPS", 8L));

        List<NorvaVelQosInfo> all = api.queryQoSInfo(IPS, 1, 10, filter("qosName", "qos-u2")).getQosInfoList();
        // The records come back in the order they were created: the ten-key policy, then
        // qos-u2-next and qos-u2-cust with one key each. Reading durationTime, the tenth key,
        // shows the first record was read in full.
        assertEquals(Arrays.asList(10, 1, 1), Arrays.asList(all.get(0).getQosParaNum(),
            all.get(1).getQosParaNum(), all.get(2).getQosParaNum()));
        assertEquals(5L, value(all.get(0), "durationTime"));
        assertEquals(7L, value(all.get(1), "maxIOPS"));

        Map<String, String> byCap = new HashMap<String, String>(filter("qosName", "qos-u2"));
        byCap.put("qosType", "1");
        // qosType 1 keeps the two policies with maxIOPS-style keys, and the second of them is
        // qos-u2-next. qosType 0 keeps the one with readLimitMBPS.
        List<NorvaVelQosInfo> capOnly = api.queryQoSInfo(IPS, 1, 10, byCap).getQosInfoList();
        assertEquals(2, capOnly.size());
        assertEquals(7L, value(capOnly.get(1), "maxIOPS"));
        byCap.put("qosType", "0");
        assertEquals(8L, value(api.queryQoSInfo(IPS, 1, 10, byCap).getQosInfoList().get(0), "readLimitMBPS"));
    }

    @Test
    public void queryInfoPagesThroughThePolicies() {
        for (String name : new String[] {"page-a", "page-b", "page-c"}) {
            api.createQos(IPS, name, spec("maxIOPS", 10L));
        }
        // Page 2 of size 2 over three matches holds only the third match: the total is 3 and this
        // page has 1.
        NorvaVelAllQosInfo page = api.queryQoSInfo(IPS, 2, 2, filter("qosName", "page-"));
        assertEquals(2, page.getCurPage());
        assertEquals(3, page.getTotalNum());
        assertEquals(1, page.getQueryNum());
        assertEquals("page-c", page.getQosInfoList().get(0).getQosName());
    }

    @Test
    public void setReplacesTheParametersAndDeleteRemovesThePolicy() {
        api.createQos(IPS, "qos-set", spec("readLimitIOPS", 100L));
        api.setQos(IPS, "qos-set", spec("maxIOPS", 900L));
        NorvaVelQosInfo qos = only("qos-set");
        // setQos replaces the whole parameter set. readLimitIOPS is gone and only maxIOPS remains.
        assertEquals(Collections.singleton("maxIOPS"), qos.getQosCfgMap().keySet());
        assertEquals(900L, value(qos, "maxIOPS"));

        // Creating a policy under a name already in use is refused as a duplicate.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE,
            () -> api.createQos(IPS, "qos-set", spec("maxIOPS", 1L)));
        api.deleteQos(IPS, "qos-set");
        // A query after deletion reports a total of 0 instead of failing.
        assertEquals(0, api.queryQoSInfo(IPS, 1, 10, filter("qosName", "qos-set")).getTotalNum());
        // Deleting or setting a policy that no longer exists gives the missing-object code.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST, () -> api.deleteQos(IPS, "qos-set"));
        assertAgentError(NorvaVelErrorCode.DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST,
            () -> api.setQos(IPS, "qos-set", spec("maxIOPS", 1L)));
    }

    @Test
    public void poolLinkShowsInPoolQueries() {
        api.createQos(IPS, "qos-pool", spec("maxIOPS", 3000L, "maxMBPS", 200L));
        api.associatePoolQos(IPS, "qos-pool", 1);
        NorvaVelQosInfo qos = api.queryPoolQos(IPS, 1);
        assertEquals("qos-pool", qos.getQosName());
        assertEquals(200L, value(qos, "maxMBPS"));
        // The policy is on pool 1, and pool 0 is listed as not linked to it.
        assertEquals(Collections.singletonList(1), api.queryQoSAssociatedPool(IPS, "qos-pool"));
        assertEquals(Collections.singletonList(0), api.queryQoSDisAssociatedPool(IPS, "qos-pool"));

        api.disassociatePoolQos(IPS, 1, "qos-pool");
        // After unlinking, the pool query still returns a record, with an empty name.
        assertEquals("", api.queryPoolQos(IPS, 1).getQosName());
        assertEquals(Collections.emptyList(), api.queryQoSAssociatedPool(IPS, "qos-pool"));
        // Unlinking a second time reports the link as missing.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST,
            () -> api.disassociatePoolQos(IPS, 1, "qos-pool"));
    }

    @Test
    public void volumeLinkShowsInVolumeQueriesAndKeepsThePolicy() {
        String wwn = api.createVolume(IPS, "qv-linked", 0, 64, 1).getWwn();
        api.createVolume(IPS, "qv-free", 0, 64, 1);
        api.createQos(IPS, "qos-vol", spec("writeLimitIOPS", 500L));
        api.associateVolumeQos(IPS, "qos-vol", "qv-linked");
        assertEquals(500L, value(api.queryVolumeQos(IPS, "qv-linked"), "writeLimitIOPS"));

        QueryNorvaVelRetVolumeInfo linked = api.queryQoSAssociatedVolume(IPS, "qos-vol", 0, "volume", 1, 10, null);
        assertEquals(1, linked.getTotalNum());
        NorvaVelVolumeDetailInfo volume = linked.getVolumeInfo().get(0);
        // The linked volume's details match what was created, including the wwn that createVolume
        // returned.
        assertEquals("qv-linked", volume.getVolName());
        assertEquals(64, volume.getVolSize());
        assertEquals(wwn, volume.getWwn());
        // With the keyName filter qv-, only qv-free is listed as available, and the total is 1.
        QueryNorvaVelRetVolumeInfo free = api.queryQoSAvailableAssociatedVolume(IPS, "qos-vol", 0, "volume", 1, 10,
            filter("keyName", "qv-"));
        assertEquals("qv-free", free.getVolumeInfo().get(0).getVolName());
        assertEquals(1, free.getTotalNum());

        api.disassociateVolumeQos(IPS, "qv-linked", "qos-vol");
        // After unlinking, the volume query returns a record with no parameters, and the policy
        // can then be deleted.
        assertEquals(0, api.queryVolumeQos(IPS, "qv-linked").getQosParaNum());
        api.deleteQos(IPS, "qos-vol");
    }

    @Test
    public void invalidParameterSetsAreRefusedBeforeSending() {
        // no agent listens there: a request that went out would end in NO_RESPONSE_ERROR
        String[] nowhere = {"127.0.0.2"};
        // Three invalid sets: readLimitIOPS mixed with maxIOPS, an empty map, and a negative
        // creditIOPS.
        for (Map<String, Object> bad : Arrays.asList(spec("readLimitIOPS", 1L, "maxIOPS", 1L), spec(),
            spec("maxIOPS", 5L, "creditIOPS", -1L))) {
            assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.createQos(nowhere, "qos-bad", bad));
        }
        // An unknown qosType, 2, is refused before sending, and so is a page size of 20001.
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER,
            () -> api.queryQoSInfo(nowhere, 1, 10, filter("qosType", "2")));
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER, () -> api.queryQoSInfo(nowhere, 1, 20001, null));
        // deleteQos with a well-formed name does go out and ends in NO_RESPONSE_ERROR. This shows
        // the refusals above came from checks made before sending.
        assertAgentError(NorvaVelErrorCode.NO_RESPONSE_ERROR, () -> api.deleteQos(nowhere, "qos-bad"));
    }
}
