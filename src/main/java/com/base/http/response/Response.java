/*
 * Holds one HTTP reply. Builder collects the status code, message, method, content type and
 * length, body, headers, server and verification flag. build() hands the builder to the
 * constructor, which copies each field. When ServicesLog.isEnable() is true, every construction
 * also writes the builder's values to the log. newResponse rebuilds a copy from another Response
 * through a fresh Builder, so that copy is logged again.
 */
package com.base.http.response;

import android.text.TextUtils;

import com.base.http.ServicesLog;

import java.util.List;
import java.util.Map;

/**
 * 常规请求响应封装类
 */
public class Response {

    /**
     * Log tag shared by every line that logForResponse writes.
     */
    private static final String TAG = "base_http";

    /**
     * 实际返回包体
     */
    private final String mBody;

    /**
     * 服务端返回的Code
     */
    private final int mCode;

    /**
     * 服务器返回包体的大小
     */
    private final int mContentLength;

    /**
     * 服务端返回类型
     */
    private final String mContentType;

    /**
     * 请求错误时的消息
     */
    private final String mMessage;

    /**
     * Request method string, set only through Builder.method.
     */
    private final String mMethod;

    /**
     * 从服务器拿回来的头字段
     */
    private Map<String, List<String>> mHeaders;

    /**
     * 服务器地址/域名
     */
    private String mServer;

    /**
     * 是否校验服务器
     */
    private boolean isVerifyServer;

    /**
     * Copies each builder field. The headers map is assigned by reference, so the builder and the
     * response end up holding the same map object.
     */
    public Response(Builder builder) {
        this.mCode = builder.mCode;
        this.mMessage = builder.mMessage;
        this.mMethod = builder.mMethod;
        this.mContentType = builder.mContentType;
        this.mContentLength = builder.mContentLength;
        this.mBody = builder.mBody;
        this.mServer = builder.mServer;
        this.mHeaders = builder.mHeaders;
        this.isVerifyServer = builder.isVerifyServer;
        // Logging runs for every construction, including each build() call and each newResponse
        // copy.
        if (ServicesLog.isEnable()) {
            logForResponse(builder);
        }
    }

    /**
     * Locking on the class keeps the start line, the detail lines and the end line of one response
     * together when several responses are built at once. Any exception is caught, so logging
     * cannot make construction fail.
     */
    private static void logForResponse(Builder builder) {
        synchronized (Response.class) {
            try {
                ServicesLog.e(TAG, "========response'log===================");
                ServicesLog.d(TAG, "statusCode : " + builder.mCode);
                ServicesLog.d(TAG, "server : " + builder.mServer);
                ServicesLog.d(TAG, "isVerifyServer : " + builder.isVerifyServer);
                // The message line is written only when the message is non-empty. The body line is
                // always written and prints "null" when no body was set.
                if (!TextUtils.isEmpty(builder.mMessage)) {
                    ServicesLog.d(TAG, "message : " + builder.mMessage);
                }
                ServicesLog.d(TAG, "body : " + builder.mBody);
                Map<String, List<String>> head = builder.mHeaders;
                // The header dump is skipped for a null or empty map.
                if (head != null && head.size() > 0) {
                    ServicesLog.d(TAG, "head : " + head.toString());
                }
                ServicesLog.e(TAG, "========response'log=================end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getBody() {
        return mBody;
    }

    public int getCode() {
        return mCode;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public String getContentType() {
        return mContentType;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getServer() {
        return mServer;
    }

    /**
     * Checks for a 2xx status. For example, 200 and 204 give true, 304 gives false, and the
     * builder's default code of 0 gives false.
     */
    public boolean isSuccessful() {
        return mCode >= 200 && mCode < 300;
    }

    /**
     * 是否校验服务器
     */
    public boolean isVerifyServer() {
        return isVerifyServer;
    }

    /**
     * Reads only the argument, never this instance's fields. A null argument throws
     * NullPointerException at getCode(). The copy shares the argument's headers map.
     */
    public Response newResponse(Response response) {
        return new Builder()
                .code(response.getCode())
                .message(response.getMessage())
                .method(response.getMethod())
                .contentType(response.getContentType())
                .contentLength(response.getContentLength())
                .body(response.getBody())
                .header(response.getHeaders())
                .server(response.getServer())
                .isVerifyServer(response.isVerifyServer())
                .build();
    }

    /**
     * A new Builder starts with code 0, contentLength 0, false for the verify flag and null for
     * every string and the headers.
     */
    public static class Builder {

        private String mBody;
        private int mCode;
        private int mContentLength;
        private String mContentType;
        private Map<String, List<String>> mHeaders;
        private String mMessage;
        private String mMethod;
        private String mServer;
        private boolean isVerifyServer;

        public Builder() {
        }

        public Builder body(String body) {
            this.mBody = body;
            return this;
        }

        /**
         * Each call creates a new Response (and logs it when logging is enabled), so the builder
         * can be reused.
         */
        public Response build() {
            return new Response(this);
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder contentLength(int contentLength) {
            this.mContentLength = contentLength;
            return this;
        }

        public Builder contentType(String contentType) {
            this.mContentType = contentType;
            return this;
        }

        public Builder header(Map<String, List<String>> header) {
            this.mHeaders = header;
            return this;
        }

        /**
         * Applies the same 2xx test to the code set so far, so callers can check it before calling
         * build().
         */
        public boolean isSuccessful() {
            return mCode >= 200 && mCode < 300;
        }

        public Builder isVerifyServer(boolean verifyServer) {
            this.isVerifyServer = verifyServer;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder method(String method) {
            this.mMethod = method;
            return this;
        }

        public Builder server(String server) {
            this.mServer = server;
            return this;
        }
    }
}
