/*
 * Wraps an Apache DefaultHttpClient so that every request first passes through prepareRequest,
 * which checks the SDK's online state and, in online type 2, validates the scheme and rewrites the
 * URL through SslvpnUtil. The constructor requires the SDK to be initialised and online. It then
 * registers TlsLayeredSocketFactory for https, so TLS sockets come from that factory's own
 * context. All four execute overloads share the same prepare-then-delegate order and differ only
 * in which DefaultHttpClient overload they call.
 */
package com.dravaria.link.net;

import android.text.TextUtils;

import com.proxy.link.IESException;
import com.proxy.link.IESSDK;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class IESHttpClient {
    private HttpClient httpClient = null;
    /**
     * 
     * <p>
     * Title: construction
     * </p>
     * <p>
     * Description: default construction method , use DefaultHttpClient construction
     * </p>
     */
    public IESHttpClient() throws IESException {
        // Initialisation is checked first, so an uninitialised SDK fails with 51 before any client
        // is created.
        if (IESSDK.isIesInit() == false) {
            throw new IESException(51);
        }
        httpClient = new DefaultHttpClient();
        // When the online type is 0, a login is requested and construction still throws, so no
        // instance is returned; a new instance has to be built once the SDK is online.
        if (IESSDK.getOnlineType() == 0) {
            IESSDK.requestInodeLogin();
            // inode offline
            throw new IESException(9);
        }
        // SchemeRegistry is keyed by scheme name, so the later register call replaces the earlier
        // one: 443 is registered last and stays "https"' default port.
        SchemeRegistry schemeRegistry = httpClient.getConnectionManager()
                .getSchemeRegistry();
        schemeRegistry.register(new Scheme("https",
                new TlsLayeredSocketFactory(), 8443));
        schemeRegistry.register(new Scheme("https",
                new TlsLayeredSocketFactory(), 443));
    }

    /**
     * Returns the wrapped client's live parameter object, so changes made through it affect later
     * requests.
     */
    public HttpParams getParams() {
        return httpClient.getParams();
    }

    public ClientConnectionManager getConnectionManager() {
        return httpClient.getConnectionManager();
    }

    public HttpResponse execute(HttpRequestBase request)
            throws IOException, ClientProtocolException, IESException {
        prepareRequest(request);
        return httpClient.execute(request);
    }

    public HttpResponse execute(HttpRequestBase request, HttpContext context)
            throws IOException, ClientProtocolException, IESException {
        prepareRequest(request);
        return httpClient.execute(request, context);
    }

    public Object execute(HttpRequestBase request, ResponseHandler handler)
            throws IOException, ClientProtocolException, IESException {
        prepareRequest(request);
        return httpClient.execute(request, handler);
    }

    public Object execute(HttpRequestBase request, ResponseHandler handler,
            HttpContext context) throws IOException, ClientProtocolException,
            IESException {
        prepareRequest(request);
        return httpClient.execute(request, handler, context);
    }

    /**
     * Changes the request in place: it replaces the URI and appends a Cookie header carrying
     * SslvpnUtil.getUid(), so the caller's request object does not keep its original URI after
     * execute.
     */
    private void prepareRequest(HttpRequestBase request) throws IESException {
        String url = request.getURI().toString();
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IESException(9003);
            } else {

                // The online type is re-read on every request rather than taken from construction
                // time. Type 0 fails, type 2 is checked and rewritten, and any other type keeps
                // the URL unchanged but still receives the Cookie header.
                if (IESSDK.getOnlineType() == 0) {
                    throw new IESException(9);
                } else if (IESSDK.getOnlineType() == 2) {
                    if (!SslvpnUtil.isV3()) {
                        if (!url.toLowerCase(Locale.getDefault()).startsWith(
                                "http://")) {
                            throw new IESException(9003);
                        }
                    } else {
                        if (!url.toLowerCase(Locale.getDefault()).startsWith(
                                "http://")
                                && !url.toLowerCase(Locale.getDefault())
                                        .startsWith("https://")) {
                            throw new IESException(9003);
                        }
                    }

                    // rewrite the url
                    url = SslvpnUtil.rewriteUrl(url);
                }

                request.setURI(new URI(url));
                request.addHeader("Cookie", SslvpnUtil.getUid());
            }
        } catch (URISyntaxException e) {
        }
    }
}
