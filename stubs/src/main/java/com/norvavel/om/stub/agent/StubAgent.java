/*
 * Stand-in cluster agent (no real agent can be had here): listens on loopback on a plain and an
 * SSL port, reads the frames the client's MessageDispatcher writes (int command, int body length,
 * body; header ints little-endian), keeps its state in memory and answers each command from that
 * state. Run: java -cp <jar> com.norvavel.om.stub.agent.StubAgent [conf/agent-stub.properties]
 */
package com.norvavel.om.stub.agent;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubAgent implements Closeable {
    /** One command: reads the request, changes the state, builds the answer. */
    interface Command {
        Reply handle(Request request);
    }

    private static final int MAX_BODY = 64 * 1024 * 1024;

    final AgentState state;

    private final Map<Integer, Command> commands = new HashMap<>();

    private final ServerSocket plainServer;

    private final ServerSocket sslServer;

    private volatile boolean closed;

    /**
     * Settings: normal.port and ssl.port (0 takes a free port), agent.ks.path and agent.ks.passwd
     * (a PKCS12 keystore for the SSL port), and those AgentState reads.
     */
    public static StubAgent start(Properties settings) throws IOException, GeneralSecurityException {
        return new StubAgent(settings);
    }

    private StubAgent(Properties settings) throws IOException, GeneralSecurityException {
        state = new AgentState(settings);
        VolumeCommands.register(this);
        SnapshotCommands.register(this);
        PoolCommands.register(this);
        AttachCommands.register(this);
        QosCommands.register(this);
        HostCommands.register(this);
        ServiceCommands.register(this);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        plainServer = new ServerSocket(Integer.parseInt(settings.getProperty("normal.port", "0")), 50, loopback);
        sslServer = sslContext(settings).getServerSocketFactory()
            .createServerSocket(Integer.parseInt(settings.getProperty("ssl.port", "0")), 50, loopback);
        serve(plainServer);
        serve(sslServer);
    }

    void on(int command, Command handler) {
        commands.put(command, handler);
    }

    public int getNormalPort() {
        return plainServer.getLocalPort();
    }

    public int getSslPort() {
        return sslServer.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        closed = true;
        plainServer.close();
        sslServer.close();
    }

    /** Answers one request body; an unknown command gets the code the client falls back on. */
    Reply answer(int command, byte[] body) {
        Command handler = commands.get(command);
        if (null == handler) {
            return Reply.error(Codes.CMD_NOT_SUPPORT);
        }
        synchronized (state) {
            try {
                return handler.handle(new Request(command, body));
            } catch (RuntimeException e) {
                // a body shorter than the command's layout
                return Reply.error(Codes.INVALID_PARAMETER);
            }
        }
    }

    private static SSLContext sslContext(Properties settings) throws IOException, GeneralSecurityException {
        char[] password = settings.getProperty("agent.ks.passwd", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(settings.getProperty("agent.ks.path"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (!closed) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> talk(socket), "stub-agent-conn");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    if (!closed) {
                        System.err.println("stub agent: accept failed: " + e.getMessage());
                    }
                }
            }
        }, "stub-agent-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void talk(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[8];
            while (readFrameHead(in, head)) {
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int command = h.getInt();
                int length = h.getInt();
                if (length < 0 || length > MAX_BODY) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                Reply reply = answer(command, body);
                byte[] replyBody = reply.body();
                out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(reply.result)
                    .putInt(replyBody.length).array());
                out.write(replyBody);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static boolean readFrameHead(DataInputStream in, byte[] head) throws IOException {
        int first = in.read();
        if (first < 0) {
            return false;
        }
        head[0] = (byte) first;
        in.readFully(head, 1, head.length - 1);
        return true;
    }

    /**
     * Reads its own settings (default conf/agent-stub.properties) and the ports of the client
     * settings file that api.config names; paths are relative to the settings file.
     */
    public static void main(String[] args) throws Exception {
        File settingsFile = new File(args.length > 0 ? args[0] : "conf/agent-stub.properties");
        Properties settings = load(settingsFile);
        File dir = settingsFile.getAbsoluteFile().getParentFile();
        Properties api = load(new File(dir, settings.getProperty("api.config", "norvavel-api.properties")));
        settings.setProperty("normal.port", api.getProperty("normal.agent.port"));
        settings.setProperty("ssl.port", api.getProperty("ssl.agent.port"));
        settings.setProperty("agent.ks.path", new File(dir, settings.getProperty("agent.ks.path")).getPath());
        StubAgent agent = start(settings);
        System.out.println("stub agent listening on 127.0.0.1 ports " + agent.getNormalPort() + " (plain) and "
            + agent.getSslPort() + " (ssl)");
        Thread.currentThread().join();
    }

    private static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
