/*
 * Sends HTTP requests on the calling thread and collects each outcome in an HttpResult. Every
 * public method funnels into request with its method, body, content type, headers and timeout; the
 * shared instance keeps no state between calls. request sorts each outcome into OK (2xx), FAIL
 * (any other status) or ERROR (an exception, status -1), and reads the body whenever an answer
 * came.
 */
package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The one way the net services reach the server: a blocking HTTP request on the calling thread,
 * its outcome in an HttpResult (never throws). JSON bodies are sent as application/json.
 */
public class HttpURLConnectionComponent {

    /**
     * In milliseconds, set as both the connect and the read timeout; the read timeout bounds each
     * wait for data, not the whole transfer.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    private static final String JSON = "application/json; charset=utf-8";

    private static final HttpURLConnectionComponent sInstance = new HttpURLConnectionComponent();

    public static HttpURLConnectionComponent getInstance() {
        return sInstance;
    }

    public HttpResult getHttp(String url) {
        return request("GET", url, null, null, null, DEFAULT_TIMEOUT);
    }

    public HttpResult getHttp(String url, Map<String, String> headers) {
        return request("GET", url, null, null, headers, DEFAULT_TIMEOUT);
    }

    public HttpResult deleteHttp(String url) {
        return request("DELETE", url, null, null, null, DEFAULT_TIMEOUT);
    }

    public HttpResult postHttp(String url, String body) {
        return request("POST", url, body, JSON, null, DEFAULT_TIMEOUT);
    }

    public HttpResult postHttp(String url, String body, int timeout) {
        return request("POST", url, body, JSON, null, timeout);
    }

    /** contentType null sends JSON; headers are added as given */
    public HttpResult postHttp(String url, String body, String contentType, Map<String, String> headers) {
        return request("POST", url, body, null == contentType ? JSON : contentType, headers, DEFAULT_TIMEOUT);
    }

    public HttpResult putHttp(String url, String body) {
        return request("PUT", url, body, JSON, null, DEFAULT_TIMEOUT);
    }

    /** posts the params as the text fields of a multipart/form-data body */
    public HttpResult postForMultiFormData(String url, Map<String, String> params) {
        // The boundary is the prefix plus 32 hex digits of a random UUID, so it is unlikely to
        // appear inside a field value.
        String boundary = "----atwork" + UUID.randomUUID().toString().replace("-", "");
        StringBuilder body = new StringBuilder();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each field is a delimiter line, its Content-Disposition header, a blank line and
                // the value; a null value goes as empty.
                body.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                        .append(null == entry.getValue() ? "" : entry.getValue()).append("\r\n");
            }
        }
        // The closing delimiter ends the body; with no params it is the only line.
        body.append("--").append(boundary).append("--\r\n");
        return request("POST", url, body.toString(), "multipart/form-data; boundary=" + boundary, null, DEFAULT_TIMEOUT);
    }

    /** url-encodes one query value */
    public static String encode(String value) {
        // Form encoding in UTF-8, which every Java platform supports: "a b&c" becomes "a+b%26c",
        // and null encodes as an empty string.
        try {
            return URLEncoder.encode(null == value ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private HttpResult request(String method, String url, String body, String contentType, Map<String, String> headers, int timeout) {
        HttpResult httpResult = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            // Caller headers are set after this and replace it when they name Accept.
            connection.setRequestProperty("Accept", "application/json");
            if (null != headers) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Output and Content-Type are set only with a body, and the stream is closed before
            // getResponseCode, which sends the request and reads the status.
            if (null != body) {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // From 400 up the body is on the error stream, which may be null and then leaves
            // result null. A 404 with a JSON body gives FAIL, status 404 and that body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            httpResult.result = null == in ? null : read(in);
            // netStatsOK sets no HTTP status, so it is assigned here; netStatsFail stores it
            // itself.
            if (200 <= status && status < 300) {
                httpResult.netStatsOK().status = status;
            } else {
                httpResult.netStatsFail(status);
            }
        } catch (Exception e) {
            LogUtil.e("http " + method + " " + url + " failed: " + e);
            httpResult.netError(e);
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * Collects every byte before decoding UTF-8 once, so a character split across two 8 KB reads
     * decodes intact.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
