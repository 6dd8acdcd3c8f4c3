package com.norvavel.om.client;

import static org.junit.Assert.assertEquals;

import com.norvavel.om.client.common.MessageDispatcher;
import com.norvavel.om.client.service.impl.NorvaVelApiImpl;

import org.junit.Test;

/**
 * Start from a settings file with SSL on: every call goes to the agent's SSL port.
 */
public class ApiStartSslTest {
    @Test
    public void configFileWithSslTalksToTheSslPort() throws Exception {
        NorvaVelApiImpl api = new NorvaVelApiImpl("127.0.0.1", TestCluster.config(true));

        assertEquals(TestCluster.agent().getSslPort(), MessageDispatcher.getInstance().getPort());
        api.createVolume(TestCluster.AGENT, "ssl-vol", 0, 1024, 0);
        assertEquals(1024, api.queryVolume(TestCluster.AGENT, "ssl-vol").getVolSize());
    }
}
