package com.norvavel.om.client.common;

import com.norvavel.om.client.exception.NorvaVelError;
import com.norvavel.om.client.exception.NorvaVelErrorCode;
import com.norvavel.om.client.exception.NorvaVelExcep;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Sends a request to the agents, plain or over SSL as NorvaVelSSLContext says, trying the
 * addresses in order; the first answer is returned. Frame: int header, int body length, body;
 * the header ints are little-endian.
 */
public final class MessageDispatcher
{
    private static final Logger LOGGER = Logger.getLogger(MessageDispatcher.class);

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    /**
     * Codes that mean the node did not take the request, so another node may be asked instead.
     */
    private static final Set<NorvaVelErrorCode> RETRY_CODES = EnumSet.of(NorvaVelErrorCode.NO_RESPONSE_ERROR,
        NorvaVelErrorCode.SOCKET_CONNECT_TIMEOUT, NorvaVelErrorCode.SOCKET_READ_TIMEOUT,
        NorvaVelErrorCode.COMMUNICATE_AGENT_ERROR, NorvaVelErrorCode.HOST_UNREACHABLE,
        NorvaVelErrorCode.AGENT_CONNECT_ERROR, NorvaVelErrorCode.AGENT_ERR_NO_AVALIABLE_VBS,
        NorvaVelErrorCode.DSW_VBS_HANDLE_REQ_TIMEOUT);

    private static final int FRAME_HEAD_LENGTH = 8;

    private volatile int port = Constants.API_PORT;

    private MessageDispatcher()
    {
    }

    public static MessageDispatcher getInstance()
    {
        return INSTANCE;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public boolean isNeedRetryCode(NorvaVelErrorCode errorCode)
    {
        return RETRY_CODES.contains(errorCode);
    }

    /**
     * An agent error comes back in the response header; only when no address answers is
     * NO_RESPONSE_ERROR thrown.
     */
    public ResponseMessage sendMessageToAgent(String[] ips, RequestMessage request)
    {
        for (String ip : ips)
        {
            try
            {
                return send(ip, request);
            }
            catch (IOException | RuntimeException e)
            {
                // refused, timed out or cut off: the next address may answer
                LOGGER.error("Agent " + ip + " did not answer: " + e);
            }
        }
        throw new NorvaVelExcep(NorvaVelError.NO_RESPONSE_ERROR, "no agent answered: " + Arrays.toString(ips));
    }

    private ResponseMessage send(String ip, RequestMessage request) throws IOException
    {
        Socket socket = NorvaVelSSLContext.getInstance().isUseSSL()
            ? NorvaVelSSLContext.getInstance().getSslContext().getSocketFactory().createSocket() : new Socket();
        try
        {
            socket.connect(new InetSocketAddress(ip, port), Constants.CHANNEL_TIME_OUT);
            socket.setSoTimeout(Constants.CHANNEL_READ_TIME_OUT);

            byte[] body = request.getMsgBody();
            OutputStream out = socket.getOutputStream();
            out.write(ByteBuffer.allocate(FRAME_HEAD_LENGTH).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(request.getHeader()).putInt(body.length).array());
            out.write(body);
            out.flush();

            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[FRAME_HEAD_LENGTH];
            in.readFully(head);
            ByteBuffer headBuffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int result = headBuffer.getInt();
            int length = headBuffer.getInt();
            if (length < 0)
            {
                throw new IOException("invalid body length " + length);
            }
            byte[] responseBody = new byte[length];
            in.readFully(responseBody);
            return new ResponseMessage(result, length, responseBody);
        }
        finally
        {
            socket.close();
        }
    }
}
