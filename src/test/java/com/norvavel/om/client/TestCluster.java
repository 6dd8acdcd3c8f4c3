/*
 * Starts one StubAgent for the JVM and writes the client settings that every test facade is built
 * on. The first config call builds the agent settings from conf/agent-stub.properties plus fixed
 * pools and cluster identity, then starts the agent. Every call then rewrites one file from
 * conf/norvavel-api.properties, with the agent's two ports and the requested SSL mode. A later
 * call therefore overwrites the file that earlier facades were given.
 */
package com.norvavel.om.client;

import com.norvavel.om.client.service.impl.NorvaVelApiImpl;
import com.norvavel.om.stub.agent.StubAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Starts the stand-in agent in this JVM on free loopback ports, once, and writes client settings
 * for those ports from the ones stubs/setup.sh made in conf/.
 */
public final class TestCluster {
    /**
     * The only address the agent serves. Tests use other 127.0.0.x addresses as ones without an
     * agent.
     */
    public static final String[] AGENT = {"127.0.0.1"};

    public static final String CLUSTER_ID = "0f1e2d3c4b5a6978";

    public static final String CLUSTER_VERSION = "8.1.0";

    private static StubAgent agent;

    private static File configFile;

    private TestCluster() {
    }

    /**
     * synchronized so that concurrent first calls cannot start two agents. The agent and
     * configFile fields are set together under this lock.
     */
    public static synchronized String config(boolean useSsl) throws Exception {
        if (null == agent) {
            File conf = new File("conf").getAbsoluteFile();
            Properties stub = load(new File(conf, "agent-stub.properties"));
            Properties settings = new Properties();
            // The keystore path in the stub file is relative to conf and is resolved here.
            settings.setProperty("agent.ks.path", new File(conf, stub.getProperty("agent.ks.path")).getPath());
            settings.setProperty("agent.ks.passwd", stub.getProperty("agent.ks.passwd"));
            // Each pool entry has four colon-separated fields. ServiceCmdTest reads back the first
            // three as poolId, poolType and totalCapacity.
            settings.setProperty("pools", "0:hdd:1048576:0,1:ssd:524288:1");
            settings.setProperty("cluster.id", CLUSTER_ID);
            settings.setProperty("cluster.version", CLUSTER_VERSION);
            agent = StubAgent.start(settings);
            // The path is fixed on the first call, and every later call rewrites this same file.
            configFile = new File("target/test-conf/norvavel-api.properties").getAbsoluteFile();
        }
        Properties api = load(new File("conf", "norvavel-api.properties"));
        // Only the SSL flag and both agent ports differ from the settings in conf.
        api.setProperty("ssl.useSSL", String.valueOf(useSsl));
        api.setProperty("normal.agent.port", String.valueOf(agent.getNormalPort()));
        api.setProperty("ssl.agent.port", String.valueOf(agent.getSslPort()));
        // Keystore paths are made absolute so the file stays valid from target/test-conf.
        for (String key : new String[] {"ssl.self.ks.path", "ssl.trust.ks.path"}) {
            api.setProperty(key, new File("conf", api.getProperty(key)).getAbsolutePath());
        }
        // The mkdirs result is ignored. If the directory is missing, FileOutputStream throws.
        configFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(configFile)) {
            api.store(out, "test settings");
        }
        return configFile.getPath();
    }

    /** The facade as callers build it, on settings made here; the first call fixes them for the JVM. */
    public static NorvaVelApiImpl api() throws Exception {
        return new NorvaVelApiImpl(AGENT[0], config(false));
    }

    public static StubAgent agent() {
        return agent;
    }

    /**
     * The stream is closed whether or not loading fails, and an IOException reaches the caller.
     */
    public static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
