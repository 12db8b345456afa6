/*
 * The Builder gathers url, path, params, headers, content and timeouts, and the private
 * constructor fixes the final url and body once. execute may swap the host for a cached IP through
 * DNSUtils, then calls send up to retrynum + 1 times, and send does one HttpURLConnection exchange
 * and wraps it in a Response. The header map is the builder's own map, and execute changes both it
 * and mUrl, so what one run changes is still there for the next.
 */
package com.base.http.request;

import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * One HTTP request. Params go in the query string, except that a POST without content sends them
 * form-encoded as its body. {@link #execute()} sends it with HttpURLConnection, trying again
 * retrynum times after an I/O failure; a host that DNSUtils caches is reached at one of its IPs,
 * with the domain kept in the "host" header.
 */
public class Request {
    private static final String TAG = "base_http";

    private String mUrl;
    private final HttpMethod mMethod;
    private final Map<String, String> mHeaders;
    private final String mContent;
    private final int mRetryNum;
    private final int mConnectTime;
    private final int mReadTime;

    private Request(Builder builder) {
        mMethod = builder.mMethod;
        mHeaders = builder.mHeaders;
        mRetryNum = builder.mRetryNum;
        mConnectTime = builder.mConnectTime;
        mReadTime = builder.mReadTime;
        String query = encode(builder.mParams);
        String url = builder.mUrl + builder.mPath;
        if (mMethod == HttpMethod.POST && builder.mContent == null) {
            mContent = query;
        } else {
            mContent = builder.mContent;
            if (!query.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
        }
        mUrl = url;
    }

    /**
     * Keys and values are form-encoded in insertion order, since the builder keeps params in a
     * LinkedHashMap; an empty map gives "", which the constructor treats as no query.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // String.valueOf turns a null value into the text "null".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform must support UTF-8, so the checked exception is not expected
            // here and is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * The address asked, with its query; after execute(), the one actually reached.
     */
    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    /**
     * The request headers; names are matched ignoring case.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Response execute() throws Exception {
        // asked keeps the domain form of the address, used for the host header here and for the
        // certificate check in send.
        final URL asked = new URL(mUrl);
        String url = DNSUtils.changerURL(asked);
        // A different string means the host was rewritten, so the server is told the domain
        // through the host header and mUrl records the address actually reached.
        if (!url.equals(mUrl)) {
            mHeaders.put("host", asked.getHost());
            mUrl = url;
        }
        IOException failure = null;
        // With the default retrynum of 1 this makes two attempts; retrynum 0 makes one.
        for (int attempt = 0; attempt <= mRetryNum; attempt++) {
            try {
                return send(new URL(mUrl), asked.getHost());
            } catch (IOException e) {
                ServicesLog.d(TAG, "attempt " + attempt + " failed: " + e);
                failure = e;
            }
        }
        // The exception of the last attempt is thrown; earlier ones are only logged.
        throw failure;
    }

    private Response send(URL url, final String domain) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(mConnectTime);
            conn.setReadTimeout(mReadTime);
            conn.setRequestMethod(mMethod.name());
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // The verifier is replaced only over HTTPS and only when the url's host differs from
            // the domain, that is when execute swapped in an IP.
            if (conn instanceof HttpsURLConnection && !domain.equals(url.getHost())) {
                // Reached at an IP: the certificate must still be the domain's.
                ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(domain, session);
                    }
                });
            }
            // A GET never writes a body, even if content was set.
            if (mContent != null && mMethod == HttpMethod.POST) {
                byte[] content = mContent.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                // The length is counted in UTF-8 bytes, not chars: "é" is one char but two bytes,
                // so a char count would cut the body short.
                conn.setFixedLengthStreamingMode(content.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(content);
                }
            }
            int code = conn.getResponseCode();
            // From 400 up the body comes on the error stream, as getInputStream throws for such
            // codes.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = read(in);
            // Header names are matched ignoring case; the status line comes under a null key and
            // is skipped, as a TreeMap with this comparator cannot take a null key.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            // getContentLength is -1 when the length is unknown, and then the number of bytes read
            // is used.
            int length = conn.getContentLength();
            return new Response.Builder()
                    .code(code)
                    .message(conn.getResponseMessage())
                    .method(mMethod.name())
                    .contentType(conn.getContentType())
                    .contentLength(length >= 0 ? length : body.length)
                    .header(headers)
                    .body(new String(body, StandardCharsets.UTF_8))
                    .server(url.getHost())
                    .build();
        } finally {
            // The connection is released on success and failure alike, after the whole body is
            // already in memory.
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, which getErrorStream can return, gives an empty body.
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    public static class Builder {
        private String mUrl = "";
        private String mPath = "";
        private HttpMethod mMethod = HttpMethod.GET;
        /**
         * Ignoring case, addHeader("Host", value) and the "host" entry put by execute end up as
         * one entry.
         */
        private final Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private String mContent;
        /**
         * Defaults: one retry, and 10 seconds each to connect and to read; timeouts are in
         * milliseconds, as HttpURLConnection takes them.
         */
        private int mRetryNum = 1;
        private int mConnectTime = 10000;
        private int mReadTime = 10000;

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Appended to the url.
         */
        public Builder path(String path) {
            mPath = path;
            return this;
        }

        public Builder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        /**
         * The body of a POST, sent as it is.
         */
        public Builder content(String content) {
            mContent = content;
            return this;
        }

        public Builder method(HttpMethod method) {
            mMethod = method;
            return this;
        }

        /**
         * How many times a request that failed on I/O is tried again.
         */
        public Builder retrynum(int retryNum) {
            mRetryNum = retryNum;
            return this;
        }

        public Builder connecttime(int millis) {
            mConnectTime = millis;
            return this;
        }

        public Builder readtime(int millis) {
            mReadTime = millis;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
