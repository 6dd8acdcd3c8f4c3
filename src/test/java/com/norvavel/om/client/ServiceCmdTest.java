/*
 * Exercises NorvaVelApiImpl.serviceCmd with block commands, each built by rows. rows joins "k==v"
 * pairs with "##", sends them under the storageServiceArgs key, requires a result of 0 and returns
 * the serviceCmdData rows. The facade comes from TestCluster.api once per class, so these tests
 * run against the single agent that TestCluster keeps for the JVM. Failures are checked by
 * assertError, which requires both the exact exception class and its error code.
 */
package com.norvavel.om.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;
import com.norvavel.om.client.storageservice.exception.NorvaVelAgentException;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Custom service commands of conf/block_cli.xml through the facade against the stand-in agent.
 */
public class ServiceCmdTest {
    private static final String[] IPS = TestCluster.AGENT;

    private static NorvaVelApiImpl api;

    @BeforeClass
    public static void start() throws Exception {
        api = TestCluster.api();
    }

    /** The rows of a block command sent to fsaIp, with items "k==v##..." after the head arguments. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(String subOp, String fsaIp, String items) {
        String args = "serviceType==block##controlClusterId==0##subOp==" + subOp + "##fsaIp==" + fsaIp + items;
        Map<String, Object> result = api.serviceCmd(Collections.singletonMap("storageServiceArgs", args));
        // A nonzero overall result fails here, before the rows are read. Error cases surface as
        // exceptions from serviceCmd instead, as the tests below show.
        assertEquals(0, result.get("result"));
        return (List<Map<String, Object>>) result.get("serviceCmdData");
    }

    /**
     * The class is compared with equals, so a subclass of the expected type fails. Any throwable
     * that is not a client NorvaVelExcep escapes the catch and fails the test.
     */
    private static void assertError(Class<?> type, int code, Runnable call) {
        try {
            call.run();
            // fail throws an AssertionError, which is not a NorvaVelExcep, so the catch below does
            // not swallow it.
            fail("expected " + code);
        } catch (NorvaVelExcep e) {
            assertEquals(type, e.getClass());
            assertEquals(code, e.getError());
        }
    }

    @Test
    public void volumesOfAPoolComeBackAsRows() {
        // The last argument 1 comes back as "thin" and 0 as "thick", as the row checks show. Both
        // volumes go to pool 1.
        api.createVolume(IPS, "svc-thin", 1, 128, 1);
        api.createVolume(IPS, "svc-thick", 1, 256, 0);
        List<Map<String, Object>> rows = rows("queryPoolVolumes", "127.0.0.1", "##poolId==1");
        // Rows come back in creation order, and exactly two rows requires pool 1 to hold only
        // these two volumes when this runs.
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("svc-thin", 128, "thin", 0), Arrays.asList(rows.get(0).get("volName"),
            rows.get(0).get("volSize"), rows.get(0).get("provisioning"), rows.get(0).get("result")));
        assertEquals(Arrays.asList("svc-thick", 256, "thick"), Arrays.asList(rows.get(1).get("volName"),
            rows.get(1).get("volSize"), rows.get(1).get("provisioning")));
    }

    @Test
    public void poolsComeBackWithTheirCapacities() {
        api.createVolume(IPS, "svc-pool0", 0, 512, 1);
        List<Map<String, Object>> rows = rows("queryPools", "127.0.0.1", "");
        // The two rows match the two pools TestCluster configures,
        // "0:hdd:1048576:0,1:ssd:524288:1". Totals come back as longs from that setting, and pool
        // 0's allocated 512 is the size of svc-pool0 made just above.
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList(0, "hdd", 1048576L, 512L), Arrays.asList(rows.get(0).get("poolId"),
            rows.get(0).get("poolType"), rows.get(0).get("totalCapacity"), rows.get(0).get("allocatedCapacity")));
        assertEquals(524288L, rows.get(1).get("totalCapacity"));
    }

    @Test
    public void unknownSubOpAndAgentErrorsRaiseTheirCodes() {
        // An unknown subOp gives code 38000000 in the storageservice NorvaVelExcep class, not the
        // client one.
        assertError(com.norvavel.om.client.storageservice.exception.NorvaVelExcep.class, 38000000,
            () -> rows("noSuchCmd", "127.0.0.1", ""));
        // Agent-side failures come back as NorvaVelAgentException with 32000000 added to the agent
        // code. Here the code is NO_POOL_EXIST for pool 7, which TestCluster never configures.
        assertError(NorvaVelAgentException.class, 32000000 + NorvaVelError.NO_POOL_EXIST,
            () -> rows("queryPoolVolumes", "127.0.0.1", "##poolId==7"));
    }

    @Test
    public void anAddressWithoutAgentIsSkipped() {
        assertEquals(2, rows("queryPools", "127.0.0.2,127.0.0.1", "").size());
        assertError(NorvaVelAgentException.class, NorvaVelError.NO_RESPONSE_ERROR,
            () -> rows("queryPools", "127.0.0.2", ""));
    }

    @Test
    public void aPasswordArgumentIsLoggedMasked() {
        // A WriterAppender on the log4j root logger captures whatever the client logs during the
        // command. Removing it in finally keeps later tests from writing into this buffer.
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getRootLogger().addAppender(appender);
        try {
            rows("queryPools", "127.0.0.1", "##password==pw-s3cret");
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        // The password value may appear only as six asterisks. The second check proves the raw
        // value is absent from every logged line.
        assertTrue(log.toString().contains("password=******"));
        assertFalse(log.toString().contains("pw-s3cret"));
    }
}
