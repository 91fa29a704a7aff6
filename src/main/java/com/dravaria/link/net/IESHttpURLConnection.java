/*
 * Wraps an HttpURLConnection whose target is chosen at construction. Online type 0 triggers a
 * login request and fails, online type 2 sends the URL through SslvpnUtil.rewriteUrl, and other
 * types use the URL as given. For https targets, each instance gets its own TLS SSLContext built
 * on the shared static trust managers and a browser-compatible hostname verifier. connect adds the
 * SslvpnUtil uid as a Cookie, and the remaining methods forward straight to the wrapped
 * connection.
 */
package com.dravaria.link.net;

import android.util.Log;

import com.proxy.link.FileLogger;
import com.proxy.link.IESException;
import com.proxy.link.IESSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class IESHttpURLConnection {
    /**
     * Shared by every instance and set on each https connection in place of the platform's default
     * verifier.
     */
    private static X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
    private static TrustManager[] trustManagers = null;
    private HttpURLConnection connection;
    static {
        try {
            trustManagers = new TrustManager[] { new BksTrustManager() };
        } catch (Exception e) {
            FileLogger.logException(e);
        }
    }

    public IESHttpURLConnection(URL url) throws IOException, IESException {
        int onlineType = IESSDK.getOnlineType();
        String dstUrl = url.toString();
        if (onlineType == 0) {
            IESSDK.requestInodeLogin();
            throw new IESException(9);
        } else if (onlineType == 2) {
            // rewrite the url
            dstUrl = SslvpnUtil.rewriteUrl(url.toString());
        }
        Log.d("iES_http", "dstUrl " + dstUrl);
        URL url2 = new URL(dstUrl);
        connection = (HttpURLConnection) url2.openConnection();
        // The prefix test is case-sensitive and runs on the possibly rewritten URL, so whether the
        // https branch runs depends on what rewriteUrl returns. The cast relies on openConnection
        // having returned an HttpsURLConnection.
        if (dstUrl.startsWith("https")) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // An empty KeyManager array means no client certificate is offered. On an
                // algorithm or key-management failure, the exception is logged and the connection
                // keeps the platform's default socket factory.
                sc.init(new KeyManager[0], trustManagers, new SecureRandom());
                ((HttpsURLConnection) connection)
                        .setHostnameVerifier(hostnameVerifier);
                ((HttpsURLConnection) connection).setSSLSocketFactory(sc
                        .getSocketFactory());
            } catch (NoSuchAlgorithmException e) {
                FileLogger.logException(e);
            } catch (KeyManagementException e) {
                FileLogger.logException(e);
            }
        }
    }

    public void disconnect() {
        connection.disconnect();
    }

    public void connect() throws IOException {
        // The Cookie header has to be added before connecting, because HttpURLConnection rejects
        // new request properties once it is connected.
        connection.addRequestProperty("Cookie", SslvpnUtil.getUid());
        connection.connect();
    }

    public boolean getDoInput() {
        return connection.getDoInput();
    }

    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public URL getURL() {
        return connection.getURL();
    }

    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    public int getReadTimeout() {
        return connection.getReadTimeout();
    }
}
