/*
 * Runs host, host group, port, LUN and CHAP calls through the facade and checks the agent's
 * refusals with VolumeJobsTest.assertAgentError. Each test creates its objects under names of its
 * own on the same agent address list. A missing object comes back as the code NO_OBJECT names, a
 * duplicate as DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE, and an object still linked as the general
 * error IN_USE names.
 */
package com.norvavel.om.client;

import static com.norvavel.om.client.VolumeJobsTest.assertAgentError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host, host group, port, LUN and CHAP jobs through the facade against the stand-in agent.
 */
public class HostJobsTest {
    private static final String[] IPS = TestCluster.AGENT;

    /**
     * The code these tests expect for any missing host, group, port, mapping or CHAP user.
     */
    private static final NorvaVelErrorCode NO_OBJECT = NorvaVelErrorCode.DSW_EVS_NO_VOLUME_SNAPSHOT_ID_EXIST;

    /**
     * The code for deleting something still linked, such as a group with members or a user still
     * on a port.
     */
    private static final NorvaVelErrorCode IN_USE = NorvaVelErrorCode.NORVAVEL_ERROR;

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    /** "name=id" per LUN, as the query lists them. */
    private static List<String> luns(List<Map<String, Object>> records) {
        // Keeps the records in order, so comparing lists also checks the order.
        List<String> list = new ArrayList<>();
        for (Map<String, Object> lun : records) {
            list.add(lun.get("lunName") + "=" + lun.get("lunId"));
        }
        return list;
    }

    @Test
    public void mappingsNeedAHostAVolumeAndNoTwin() {
        api.createVolume(IPS, "hm-a", 0, 64, 1);
        api.createHost(IPS, "host-m");
        // The host is checked as well: an unknown host gives NO_OBJECT even though the volume
        // exists. A missing volume on a real host gives NO_VOLUME_EXIST instead.
        assertAgentError(NO_OBJECT, () -> api.addLunToHost(IPS, "host-none", "hm-a"));
        assertAgentError(NorvaVelErrorCode.NO_VOLUME_EXIST, () -> api.addLunToHost(IPS, "host-m", "hm-none"));
        api.addLunToHost(IPS, "host-m", "hm-a");
        // The first LUN mapped to the host gets id 1.
        assertEquals(Collections.singletonList("hm-a=1"), luns(api.queryHostLunInfo(IPS, "host-m")));
        // Mapping the same volume to the same host a second time is refused as a duplicate.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE,
            () -> api.addLunToHost(IPS, "host-m", "hm-a"));
        api.delLunFromHost(IPS, "host-m", "hm-a");
        // Removing a mapping that is already gone is reported as missing, not ignored.
        assertAgentError(NO_OBJECT, () -> api.delLunFromHost(IPS, "host-m", "hm-a"));
        assertAgentError(NO_OBJECT, () -> api.queryHostLunInfo(IPS, "host-none"));
    }

    /** A group numbers its own LUNs; a member host lists only its own mappings. */
    @Test
    public void hostGroupKeepsMembersAndItsOwnLuns() {
        api.createVolume(IPS, "hg-a", 0, 64, 1);
        api.createHost(IPS, "host-g");
        api.createHostGroup(IPS, "group-g");
        api.addHostToHostGroup(IPS, "host-g", "group-g");
        api.addVolumeToHostGroup(IPS, "hg-a", "group-g");
        // The group numbers its LUNs from 1. The member host's own list stays empty because the
        // mapping belongs to the group.
        assertEquals(Collections.singletonList("hg-a=1"), luns(api.queryLunFromHostGroup(IPS, "group-g")));
        assertEquals(Collections.emptyList(), api.queryHostLunInfo(IPS, "host-g"));
        // While the group has a member and a volume, neither the group nor the host can be
        // deleted.
        assertAgentError(IN_USE, () -> api.deleteHostGroup(IPS, "group-g"));
        assertAgentError(IN_USE, () -> api.deleteHost(IPS, "host-g"));
        // Unlinking the volume and then the host lets both deletes go through.
        api.delVolumeFromHostGroup(IPS, "hg-a", "group-g");
        api.delHostFromHostGroup(IPS, "host-g", "group-g");
        assertEquals(Collections.emptyList(), api.queryLunFromHostGroup(IPS, "group-g"));
        api.deleteHostGroup(IPS, "group-g");
        api.deleteHost(IPS, "host-g");
        assertAgentError(NO_OBJECT, () -> api.deleteHostGroup(IPS, "group-g"));
    }

    @Test
    public void portGoesOnAHostAndOff() {
        api.createHost(IPS, "host-p");
        api.createPort(IPS, "iqn.2024-01.test:port-p");
        api.addPortToHost(IPS, "host-p", "iqn.2024-01.test:port-p");
        api.delPortFromHost(IPS, "host-p", "iqn.2024-01.test:port-p");
        // The second removal finds the port no longer on the host.
        assertAgentError(NO_OBJECT, () -> api.delPortFromHost(IPS, "host-p", "iqn.2024-01.test:port-p"));
        api.deletePort(IPS, "iqn.2024-01.test:port-p");
        // After deletePort, the portal query no longer finds the port.
        assertAgentError(NO_OBJECT, () -> api.queryIscsiPortalInfo(IPS, "iqn.2024-01.test:port-p"));
    }

    @Test
    public void portalIsTheAgentOnTheIscsiPortWithATargetPerPort() {
        api.createPort(IPS, "iqn.2024-01.test:port-t");
        List<Object> portals = api.queryIscsiPortalInfo(IPS, "iqn.2024-01.test:port-t");
        assertEquals(1, portals.size());
        // Expects the agent address, iSCSI port 3260, then an iqn target name and the port name
        // after a colon. The first argument prints the actual text if the match fails.
        assertTrue(portals.get(0).toString(),
            portals.get(0).toString().matches("127\\.0\\.0\\.1:3260,iqn\\.[^,]+:iqn\\.2024-01\\.test:port-t"));
        assertAgentError(NO_OBJECT, () -> api.queryIscsiPortalInfo(IPS, "iqn.2024-01.test:port-none"));
    }

    @Test
    public void chapUsersGoOnPortsByNameAndType() {
        api.createPort(IPS, "iqn.2024-01.test:port-c");
        api.addIscsiUser(IPS, "chap-c", "secret-c-1234", "initiator");
        // A second user with the same name and type is a duplicate, even with a different
        // password.
        assertAgentError(NorvaVelErrorCode.DSW_EVS_VOLUME_SNAPSHOT_ID_MORE_THAN_ONE,
            () -> api.addIscsiUser(IPS, "chap-c", "other-secret", "initiator"));
        // Users are keyed by name and type: chap-c exists only as initiator, so the target lookup
        // finds nothing.
        assertAgentError(NO_OBJECT, () -> api.addChapUserToPort(IPS, "chap-c", "target", "iqn.2024-01.test:port-c"));
        api.addChapUserToPort(IPS, "chap-c", "initiator", "iqn.2024-01.test:port-c");
        // The status call returns 0 on success. "maybe" is refused as a parameter, and an unknown
        // port is reported as missing.
        assertEquals(0, api.modifyPortChapStatus(IPS, "iqn.2024-01.test:port-c", "on"));
        assertAgentError(NorvaVelErrorCode.INVALID_PARAMETER,
            () -> api.modifyPortChapStatus(IPS, "iqn.2024-01.test:port-c", "maybe"));
        assertAgentError(NO_OBJECT, () -> api.modifyPortChapStatus(IPS, "iqn.2024-01.test:port-none", "off"));
        // A user still on a port cannot be deleted. It has to be taken off the port first.
        assertAgentError(IN_USE, () -> api.delIscsiUser(IPS, "chap-c", "initiator"));
        api.deleteChapUserFromPort(IPS, "chap-c", "initiator", "iqn.2024-01.test:port-c");
        api.delIscsiUser(IPS, "chap-c", "initiator");
        assertAgentError(NO_OBJECT, () -> api.delIscsiUser(IPS, "chap-c", "initiator"));
    }
}
