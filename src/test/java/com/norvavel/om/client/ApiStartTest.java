/*
 * Starting with only the float IP makes initConf read conf/norvavel-api.properties from the
 * working directory. The test then checks the shared SSL context and dispatcher singletons against
 * that same file.
 */
package com.norvavel.om.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.common.NorvaVelSSLContext;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

/**
 * Start with the settings initConf finds beside the program (conf/ made by stubs/setup.sh).
 */
public class ApiStartTest {
    @Test
    public void floatIpAloneFindsTheSettingsInConf() throws Exception {
        new NorvaVelApiImpl("127.0.0.1");
        // The second form with false must also start. The checks below see the state the last
        // start left in the singletons.
        new NorvaVelApiImpl("127.0.0.1", false);

        Properties conf = TestCluster.load(new File("conf/norvavel-api.properties"));
        NorvaVelSSLContext context = NorvaVelSSLContext.getInstance();
        assertEquals(new File("conf/norvavel-api.properties").getAbsolutePath(), context.getConfigFilePath());
        assertFalse(context.isUseSSL());
        assertTrue(null != context.getSslContext());
        // With SSL off, the dispatcher uses normal.agent.port from that file.
        assertEquals(Integer.parseInt(conf.getProperty("normal.agent.port")), MessageDispatcher.getInstance().getPort());
    }
}
