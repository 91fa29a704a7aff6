/*
 * Provides a TCP socket that, in online type 2, is a TLS socket to the relay endpoint from
 * SslvpnUtil.readVpnParams, on which a TCP_RELAY request naming the real destination is sent
 * before application data flows. In other online types it is a plain java.net.Socket. In type 2,
 * constructors that take a destination perform the handshake at once, while the no-argument
 * constructor defers it to connect; every public constructor first runs checkInit. The handshake
 * writes an HTTP-style request, reads the reply up to its header terminator and accepts it only
 * when the status code is 200.
 */
package com.dravaria.link.net;

import android.text.TextUtils;

import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public class IESTcpSocket {
    private Socket socket;

    /**
     * In online type 2 the socket is already connected to the relay here but names no destination
     * until connect performs the handshake; otherwise it starts unconnected.
     */
    public IESTcpSocket() throws IOException, IESException {
        checkInit();
        if (IESSDK.getOnlineType() == 2) {
            RelayEndpoint relayApp = SslvpnUtil.readVpnParams();
            SniSocketFactory factory = SniSocketFactory.getInstance();
            socket = (SSLSocket) factory.createSocket(relayApp.getHost(),
                    relayApp.getPort());
        } else {
            socket = new Socket();
        }
    }

    public IESTcpSocket(InetAddress addr, int port, InetAddress localAddr,
            int localPort) throws IOException, IESException {
        // getHostName may do a reverse lookup for an address built from a literal, and the
        // resulting name is what the relay handshake or the plain socket uses.
        this(addr.getHostName(), port, localAddr, localPort);
    }

    public IESTcpSocket(InetAddress addr, int port) throws IOException,
            IESException {
        this(addr.getHostName(), port);
    }

    public IESTcpSocket(String hostname, int port, InetAddress localAddr,
            int localPort) throws IOException, IESException {
        checkInit();
        if (IESSDK.getOnlineType() == 2) {
            RelayEndpoint relayApp = SslvpnUtil.readVpnParams();
            SniSocketFactory factory = SniSocketFactory.getInstance();
            socket = (SSLSocket) factory.createSocket(relayApp.getHost(),
                    relayApp.getPort(), localAddr, localPort);

            // Only the local side of the relay connection uses localAddr and localPort; the
            // destination host and port are sent inside the handshake.
            handshake(hostname, port);

        } else {
            socket = new Socket(hostname, port, localAddr, localPort);
        }
    }

    public IESTcpSocket(String hostname, int port) throws UnknownHostException,
            IOException, IESException {
        checkInit();
        if (IESSDK.getOnlineType() == 2) {
            RelayEndpoint relayApp = SslvpnUtil.readVpnParams();
            SniSocketFactory factory = SniSocketFactory.getInstance();
            socket = (SSLSocket) factory.createSocket(relayApp.getHost(),
                    relayApp.getPort());

            handshake(hostname, port);

        } else {
            socket = new Socket(hostname, port);
        }
    }

    /**
     * Used on the V3 path of SniSocketFactory.createTcpSocket. It always goes through the relay,
     * whatever the online type, and takes the destination address from the inode parameter
     * param_emo_tcp_addr instead of from the caller.
     */
    IESTcpSocket(int port) throws UnknownHostException, IOException,
            IESException {
        checkInit();
        String remoteAddr = null;
        RelayEndpoint relayApp = SslvpnUtil.readVpnParams();
        {
            SniSocketFactory factory = SniSocketFactory.getInstance();
            socket = (SSLSocket) factory.createSocket(relayApp.getHost(),
                    relayApp.getPort());
        }
        // The 10-second read timeout bounds the wait for the handshake reply and stays in effect
        // afterwards unless setSoTimeout changes it.
        socket.setSoTimeout(10000);

        ((SSLSocket) socket).setUseClientMode(true);
        remoteAddr = SslvpnUtil.getInodeParam(IESSDK.getContext(),
                "param_emo_tcp_addr");

        // If that parameter is absent, no handshake is sent and the socket remains a TLS
        // connection to the relay with no destination attached.
        if (remoteAddr != null) {
            handshakeWithResource(relayApp.getCookie(), remoteAddr, port);
        }
    }

    public void setKeepAlive(boolean keepAlive) throws SocketException {
        socket.setKeepAlive(keepAlive);
    }

    public synchronized void setSendBufferSize(int size) throws SocketException {
        socket.setSendBufferSize(size);
    }

    public synchronized void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public void bind(SocketAddress localAddr) throws IOException {
        socket.bind(localAddr);
    }

    public void connect(InetSocketAddress remoteAddr) throws IOException,
            IESException {
        connect(remoteAddr, 0);
    }

    public void connect(InetSocketAddress remoteAddr, int timeout)
            throws IOException, IESException {
        // In online type 2 the socket was connected to the relay in the constructor, so the
        // timeout argument is not used and the handshake names the destination instead;
        // getHostName may do a reverse lookup for literal addresses.
        if (IESSDK.getOnlineType() == 2) {
            handshake(remoteAddr.getHostName(),
                    remoteAddr.getPort());

        } else {
            socket.connect(remoteAddr, timeout);
        }
    }

    public synchronized void close() throws IOException {
        socket.close();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Both branches send the same request shape. They differ only in whether the relay receives
     * the destination host name directly or an SSLVPN resource id looked up from host and port.
     */
    private void handshake(String hostname, int port) throws SocketException,
            IESException {
        // Client mode has to be set before the first read or write starts the TLS handshake with
        // the relay.
        socket.setSoTimeout(10000);
        ((SSLSocket) socket).setUseClientMode(true);
        RelayEndpoint relayApp = SslvpnUtil.readVpnParams();

        if (relayApp.useRemoteAddress()) {
            String cookie = relayApp.getCookie();
            FileLogger.debug("start handshake");

            byte[] sslVpnRequest = buildRequest(cookie, hostname, port);

            try {
                boolean ok = sendData(sslVpnRequest);
                if (!ok) {
                    FileLogger.debug("sendData handshake failed."
                            + " remoteIp=" + hostname + " remoteport=" + port);
                    throw new IESException(1);
                }

                FileLogger.debug("sendData handshake success."
                        + " remoteIp=" + hostname + " remoteport=" + port);

                byte[] sslVpnResponse = readHandshakeResponse();
                if (sslVpnResponse == null || sslVpnResponse.length == 0) {
                    FileLogger.debug("handshake response is null.");
                    throw new IESException(1);
                }
                verifyHandshakeResponse(sslVpnResponse);

            } catch (SocketTimeoutException e) {
                FileLogger.logException(e);
                throw new IESException(2);
            } catch (Exception e) {
                FileLogger.logException(e);
                throw new IESException(1);
            }
        } else {
            String resourceId = SslvpnUtil.getIesResource(hostname, port);
            if (TextUtils.isEmpty(resourceId)) {
                // A null or empty resource id fails with 9002 before any bytes are written to the
                // relay.
                throw new IESException(9002);
            }
            handshakeWithResource(relayApp.getCookie(), resourceId, port);
        }
    }

    private void handshakeWithResource(String cookie, String resourceId,
            int port) throws IESException {

        FileLogger.debug("start handshake");
        byte[] sslVpnRequest = buildRequest(cookie, resourceId, port);
        try {
            boolean ok = sendData(sslVpnRequest);
            if (!ok) {
                FileLogger.debug("sendData handshake failed."
                        + " resourceid" + resourceId + " resourceport" + port);
                throw new IESException(1);
            }
            FileLogger.debug("sendData handshake success."
                    + " resourceid=" + resourceId + " resourceport=" + port);
            byte[] sslVpnResponse = readHandshakeResponse();
            if (sslVpnResponse == null || sslVpnResponse.length == 0) {
                FileLogger.debug("handshake response is null.");
                throw new IESException(1);
            }
            verifyHandshakeResponse(sslVpnResponse);

        } catch (SocketTimeoutException e) {
            throw new IESException(2);
        } catch (Exception e) {
            FileLogger.logException(e);
            throw new IESException(1);
        }
    }

    /**
     * For cookie c, resource r and port 80, the request lines are "TCP_RELAY / HTTP/1.1",
     * "Cookie:c", "SSLVPN-SERVER:r/80", "Host: " plus the relay host, and the User-Agent line.
     * Each line ends with CRLF, an extra CRLF closes the header block, and the bytes use the
     * platform default charset.
     */
    private byte[] buildRequest(String cookie, String resourceId, int port) {
        StringBuilder builder = new StringBuilder();
        builder.append("TCP_RELAY / ");
        builder.append("HTTP/1.1");
        builder.append("\r\n");
        builder.append("Cookie:" + cookie + "\r\n");
        builder.append("SSLVPN-SERVER:");
        builder.append(resourceId);
        builder.append('/').append(port).append("\r\n");
        RelayEndpoint relayApp = SslvpnUtil.readVpnParams();
        builder.append("Host: " + relayApp.getHost() + "\r\n");
        builder.append("User-Agent: " + "SSLVPN-Client/7.0" + "\r\n\r\n");
        return builder.toString().getBytes();
    }

    private static boolean verifyHandshakeResponse(byte[] response)
            throws IESException {

        String s = new String(response);
        FileLogger.debug(s);
        FileLogger.debug(s);
        try {
            // The status code is read from bytes 9 to 11, which fits a status line such as
            // "HTTP/1.1 200 OK", where "2" sits at index 9. A reply shorter than 12 bytes throws
            // inside the try and also becomes code 1.
            String code = new String(response, 9, 3);
            if (!code.equals("200")) {
                FileLogger.debug("handshake failed.code = " + code);
                throw new IESException(1);
            } else {
                FileLogger.debug("handshake success");
                return true;
            }
        } catch (Exception e) {
            FileLogger.logException(e);
            throw new IESException(1);
        }

    }

    /**
     * Returns false instead of throwing when the stream is missing, the buffer is empty or the
     * write fails, and callers turn false into code 1. An IOException from getOutputStream itself
     * still propagates.
     */
    private boolean sendData(byte[] buf) throws IOException {
        OutputStream out = socket.getOutputStream();
        if (out == null) {
            FileLogger.info("invalid output stream");
            return false;
        }

        if (buf.length == 0) {
            FileLogger.info("send data length is 0");
            return false;
        }

        try {
            out.write(buf);
            out.flush();
            return true;
        } catch (IOException e) {
            FileLogger.info("sendData:IOException happen");
            return false;
        }
    }

    /**
     * Reads in chunks of up to 1024 bytes and stops when a chunk ends in CR LF CR LF or CR LF NUL,
     * dropping that terminator, or when the stream ends. The terminator is only recognised at the
     * end of a single read, so one split across two reads is kept as data and reading continues.
     */
    private byte[] readHandshakeResponse() throws IOException {
        byte[] data = null;
        InputStream in = socket.getInputStream();
        if (in == null) {
            return new byte[0];
        }

        byte[] buf = new byte[1024];
        int len = 0;

        while ((len = in.read(buf)) > 0) {
            if (len <= 0)
                continue;
            // A first read shorter than 3 bytes ends reading with data still null, which the
            // callers reject as an empty response.
            if (data == null && len < 3) { // có lẽ là éo có nội dung
                break;
            }
            if (len >= 4 && buf[len - 4] == '\r' && buf[len - 3] == '\n'
                    && buf[len - 2] == '\r' && buf[len - 1] == '\n') {
                data = concatBuffers(buf, data, len - 4);
                break;
            }

            if (len >= 3 && buf[len - 3] == '\r' && buf[len - 2] == '\n'
                    && buf[len - 1] == 0) {
                data = concatBuffers(buf, data, len - 3);
                break;
            }
            data = concatBuffers(buf, data, len);
            buf = new byte[1024];
        }

        return data;
    }

    /**
     * Returns a new array holding dst followed by the first len bytes of buf; for example, a
     * 5-byte dst and len 3 give 8 bytes. A null buf or a non-positive len returns dst unchanged,
     * possibly null.
     */
    private static byte[] concatBuffers(byte[] buf, byte[] dst, int len) {
        if (buf == null || len <= 0)
            return dst;

        if (dst == null) {
            dst = new byte[len];
            System.arraycopy(buf, 0, dst, 0, len);
        } else {
            byte[] newBytes = new byte[dst.length + len];
            System.arraycopy(dst, 0, newBytes, 0, dst.length);
            System.arraycopy(buf, 0, newBytes, dst.length, len);
            dst = newBytes;
        }
        return dst;
    }

    /**
     * Initialisation is checked first, so an uninitialised SDK fails with 51 before any login
     * request; online type 0 requests a login and still throws.
     */
    private static void checkInit() throws IESException {
        if (IESSDK.isIesInit() == false) {
            throw new IESException(51);
        }
        if (IESSDK.getOnlineType() == 0) {
            IESSDK.requestInodeLogin();
            // inode offline
            throw new IESException(9);
        }
    }
}
