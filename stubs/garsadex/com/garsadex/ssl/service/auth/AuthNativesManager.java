// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
// The SDK does this in native code with its own cipher; the stand-in encodes payloads as Base64 and
// posts them over plain HTTP to the gateway address it is given (a local stand-in in tests).
package com.garsadex.ssl.service.auth;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AuthNativesManager {
    private static final AuthNativesManager INSTANCE = new AuthNativesManager();

    public static AuthNativesManager getInstance() {
        return INSTANCE;
    }

    public String nEncryptoData(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null for null or undecodable data. */
    public String nDecryptoData(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Sends params form-encoded with the given method; the reply body, or IOException on a non-200 status. */
    public String nRequetAuthorCheck(String url, Map<String, String> params, String method, String cert) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String session = com.garsadex.ssl.service.setting.SystemConfiguration.getInstance().getSessionId();
            if (!session.isEmpty()) {
                conn.setRequestProperty("Cookie", "TWFID=" + session);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            for (int n; (n = in.read(buf)) != -1; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
