/*
 * Supplies TLS sockets to Apache HttpClient's connection layer for the https scheme registered by
 * IESHttpClient. One SSLContext backed by BksTrustManager is created lazily per factory instance
 * and reused for every socket. Both connection paths, connecting a fresh socket and layering TLS
 * over an existing one, finish by checking the certificate against the requested host with the
 * platform's default hostname verifier.
 */
package com.dravaria.link.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * SocketFactory that forces the TLS protocol on sockets used by IESHttpClient.
 */
class TlsLayeredSocketFactory implements LayeredSocketFactory, SocketFactory {
    /**
     * TLS context, created on first use.
     */
    private SSLContext sslContext = null;

    TlsLayeredSocketFactory() {

    }

    /**
     * Creates a TLS context that uses BksTrustManager.
     * 
     * @return SSLContext
     * @throws IOException
     */
    private static SSLContext createTlsContext() throws IOException {
        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new BksTrustManager() },
                    null);

        } catch (Exception e) {
            // Any setup failure is rethrown as an IOException carrying only the original message,
            // so it fits the exceptions the socket methods declare.
            throw new IOException(e.getMessage());
        }
        return sslContext;
    }

    /**
     * Creates the context on first use; a failed attempt leaves the field null, so the next call
     * tries again.
     */
    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createTlsContext();
        }
        return sslContext;
    }

    private static void verifyHostName(SSLSocket socket, String host)
            throws IOException {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host,
                socket.getSession())) {
            socket.close();
            throw new SSLPeerUnverifiedException("Host name '" + host
                    + "' does not match the certificate");
        }
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort, HttpParams params)
            throws IOException, UnknownHostException,
            ConnectTimeoutException {

        // Both timeouts come from the request's HttpParams. The connect timeout applies to
        // connect, and the read timeout is set only after the socket is connected.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

        // A bind happens only when a local address or a positive port is requested. For example, a
        // null address with port -1 skips binding, while an address with port -1 binds to that
        // address on port 0, meaning any free port.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress,
                    localPort);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // Verification runs after connect so that a session exists; a mismatch closes the socket
        // and throws SSLPeerUnverifiedException.
        verifyHostName(sslsock, host);
        return sslsock;

    }

    @Override
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException,
            UnknownHostException {
        SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory()
                .createSocket(socket, host, port, autoClose);
        verifyHostName(sslsock, host);
        return sslsock;

    }

    /**
     * Every instance of this exact class compares equal and shares one hash code, so separate
     * factory instances are treated as the same by code that compares scheme factories.
     */
    @Override
    public boolean equals(Object obj) {
        return ((obj != null) && obj.getClass().equals(
                TlsLayeredSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsLayeredSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket)
            throws IllegalArgumentException {
        // Every socket is reported as secure, whatever socket is passed in.
        return true;
    }
}
