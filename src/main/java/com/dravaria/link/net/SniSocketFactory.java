/*
 * Produces TLS sockets from a context backed by BksTrustManager. For the string-host variants, it
 * resolves the host, writes the requested name into the resulting InetAddress by reflection, then
 * checks the server certificate against that name with the platform's default hostname verifier. A
 * lazily created shared instance serves IESTcpSocket's relay connections. createTcpSocket builds
 * an IESTcpSocket for the port held in the inode parameters, choosing the V3 or non-V3
 * constructor.
 */
package com.dravaria.link.net;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Wrapper for SSLSocketFactory that writes the requested host name into the
 * resolved InetAddress via reflection before creating the socket. Uses
 * BksTrustManager for the TLS context.
 */
public final class SniSocketFactory extends SSLSocketFactory {
    private static SniSocketFactory instance;
    private final SSLSocketFactory socketFactory;

    /**
     * No key managers are supplied, so no client certificate is presented; a null SecureRandom
     * lets the provider pick its default source.
     */
    public SniSocketFactory() {
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(new KeyManager[0],
                    new TrustManager[] { new BksTrustManager() }, null);

        } catch (Exception e) {
            FileLogger.logException(e);
        }
        socketFactory = sslContext.getSocketFactory();
    }

    /**
     * Created on the first call and reused afterwards, so every caller of getInstance shares one
     * SSLContext.
     */
    static SniSocketFactory getInstance() {
        if (instance == null) {
            instance = new SniSocketFactory();
        }
        return instance;
    }

    @Override
    public final Socket createSocket() throws IOException {
        return socketFactory.createSocket();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port,
            boolean autoClose) throws IOException {
        // The host name is written into the connected socket's address before TLS is layered over
        // it, and the result is verified against host.
        SniSocketFactory.setHostName(s.getInetAddress(), host);
        return verifyHostName(
                socketFactory.createSocket(s, host, port, autoClose), host);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        InetAddress inetAddress = InetAddress.getByName(host);
        // Literal addresses, as judged by AddressUtil.isHostName, are left with their resolved
        // name untouched.
        if (AddressUtil.isHostName(host)) {
            SniSocketFactory.setHostName(inetAddress, host);
        }
        return verifyHostName(socketFactory.createSocket(inetAddress, port),
                host);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port)
            throws IOException {
        // The address-only variants skip both the reflective name write and hostname verification,
        // because no requested name is available.
        return socketFactory.createSocket(address, port);
    }

    @Override
    public final Socket createSocket(String host, int port,
            InetAddress clientAddress, int clientPort) throws IOException,
            UnknownHostException {
        InetAddress inetAddress = InetAddress.getByName(host);
        if (AddressUtil.isHostName(host)) {
            SniSocketFactory.setHostName(inetAddress, host);
        }
        return verifyHostName(
                socketFactory.createSocket(host, port, clientAddress, clientPort),
                host);
    }

    @Override
    public final Socket createSocket(InetAddress address, int port,
            InetAddress clientAddress, int clientPort) throws IOException {
        return socketFactory.createSocket(address, port, clientAddress,
                clientPort);
    }

    /**
     * getSession completes the handshake if it has not run yet, so a certificate failure can
     * surface here; on a name mismatch the socket is closed before throwing.
     */
    private static Socket verifyHostName(Socket socket, String host)
            throws IOException {
        if (socket instanceof SSLSocket
                && !HttpsURLConnection.getDefaultHostnameVerifier().verify(
                        host, ((SSLSocket) socket).getSession())) {
            socket.close();
            throw new SSLPeerUnverifiedException("Host name '" + host
                    + "' does not match the certificate");
        }
        return socket;
    }

    /**
     * Any reflection failure, such as the field being absent or inaccessible, is swallowed and the
     * address keeps its original name.
     */
    private static void setHostName(InetAddress inetAddress, String hostName) {
        try {
            Field fieldHostName = InetAddress.class
                    .getDeclaredField("hostName");
            fieldHostName.setAccessible(true);
            fieldHostName.set(inetAddress, hostName);
        } catch (Exception e) {}
    }

    public static IESTcpSocket createTcpSocket() throws IOException,
            IESException {

        String strPort;
        Integer port;
        try {
            strPort = SslvpnUtil.getInodeParam(IESSDK.getContext(),
                    "param_emo_tcp_port");
            // A null or non-numeric port string makes Integer.valueOf throw NumberFormatException,
            // which is reported as 9002.
            port = Integer.valueOf(strPort);
        } catch (NumberFormatException e) {
            throw new IESException(9002);
        }
        IESTcpSocket socket;
        // Without V3, the socket targets the host from SslvpnUtil.getEmoServer through the public
        // constructor; with V3, the package-private constructor reads the destination address from
        // the inode parameters itself.
        if (!SslvpnUtil.isV3()) {
            socket = new IESTcpSocket(SslvpnUtil.getEmoServer(), port);
        } else {
            socket = new IESTcpSocket(port);
        }
        return socket;

    }

}
