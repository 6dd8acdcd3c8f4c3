/*
 * Starts the facade from settings files that differ from the file TestCluster.config(false) names
 * in exactly one key, and expects NorvaVelException with NORVAVEL_ERROR. Methods run in name
 * order, so the failing starts come before c_goodSettingsStillStart. That test shows a later start
 * with good settings still works.
 */
package com.norvavel.om.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;
import com.norvavel.om.client.exception.NorvaVelException;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Settings that cannot open a keystore stop the start; a failed start leaves the next one free.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ApiStartFailureTest {
    /**
     * Loads the base file, overrides one key and stores the result under target/test-conf/bad,
     * then returns its absolute path. Every call rewrites the same file, so each test sees only
     * its own change.
     */
    private static String variant(String key, String value) throws Exception {
        Properties api = TestCluster.load(new File(TestCluster.config(false)));
        api.setProperty(key, value);
        File file = new File("target/test-conf/bad/norvavel-api.properties").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            api.store(out, "bad settings");
        }
        return file.getPath();
    }

    private static void assertStartFails(String configFile) {
        try {
            // The two-argument constructor turns a start failure into NorvaVelException with the
            // general error code.
            new NorvaVelApiImpl("127.0.0.1", configFile);
            fail("start should fail");
        } catch (NorvaVelException e) {
            assertEquals(NorvaVelErrorCode.NORVAVEL_ERROR, e.getError());
        }
    }

    @Test
    public void a_passwordThatIsNoCiphertextFails() throws Exception {
        assertStartFails(variant("ssl.trust.ks.passwd", "not-a-ciphertext"));
    }

    @Test
    public void b_missingKeystoreFails() throws Exception {
        assertStartFails(variant("ssl.self.ks.path", "/nonexistent/client.p12"));
    }

    @Test
    public void b_withoutConversionTheFailureIsTheRawCode() throws Exception {
        try {
            // With the extra argument false, the failure stays a NorvaVelExcep that carries the
            // raw code.
            new NorvaVelApiImpl("127.0.0.1", variant("ssl.self.ks.path", "/nonexistent/client.p12"), false);
            fail("start should fail");
        } catch (NorvaVelExcep e) {
            assertEquals(50000001, e.getError());
        }
    }

    @Test
    public void c_goodSettingsStillStart() throws Exception {
        NorvaVelApiImpl api = TestCluster.api();
        // After the failed starts, the dispatcher points at the agent's normal port again.
        assertEquals(TestCluster.agent().getNormalPort(), MessageDispatcher.getInstance().getPort());
        api.createVolume(TestCluster.AGENT, "plain-vol", 0, 64, 1);
        assertEquals(0, api.queryVolume(TestCluster.AGENT, "plain-vol").getRealSize());
    }
}
