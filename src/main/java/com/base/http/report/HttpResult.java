/*
 * Holds the fields of one reported request through plain getters and setters, and defines equality
 * over five of them, method, uri, status, status code and exception, with equals and hashCode both
 * reading strings through norm so the two always agree.
 */
package com.base.http.report;

/**
 * One reported request: how it went, what was asked and what came back.
 */
public class HttpResult {
    private int mStatus;
    private String mRequestMethod;
    private String mRequestUri;
    private int mResponseTime;
    private int mResponseStatusCode;
    private String mRequestException;
    private int mResponseBodySize;
    private String mResponseBody;
    private String mResolveIp;

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getRequestMethod() {
        return mRequestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        mRequestMethod = requestMethod;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public void setRequestUri(String requestUri) {
        mRequestUri = requestUri;
    }

    public int getResponseTime() {
        return mResponseTime;
    }

    public void setResponseTime(int responseTime) {
        mResponseTime = responseTime;
    }

    public int getResponseStatusCode() {
        return mResponseStatusCode;
    }

    public void setResponseStatusCode(int responseStatusCode) {
        mResponseStatusCode = responseStatusCode;
    }

    public String getRequestException() {
        return mRequestException;
    }

    public void setRequestException(String requestException) {
        mRequestException = requestException;
    }

    public int getResponseBodySize() {
        return mResponseBodySize;
    }

    public void setResponseBodySize(int responseBodySize) {
        mResponseBodySize = responseBodySize;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    public void setResponseBody(String responseBody) {
        mResponseBody = responseBody;
    }

    public String getResolveIp() {
        return mResolveIp;
    }

    public void setResolveIp(String resolveIp) {
        mResolveIp = resolveIp;
    }

    /**
     * A repeat is the same request (method and uri) with the same outcome (status, status code and
     * exception); time, body and resolved ip may differ.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance matches before any field is read.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof HttpResult)) {
            return false;
        }
        HttpResult other = (HttpResult) o;
        // A result with a null exception equals one whose exception is "", because norm turns both
        // into "".
        return mStatus == other.mStatus
                && mResponseStatusCode == other.mResponseStatusCode
                && norm(mRequestMethod).equals(norm(other.mRequestMethod))
                && norm(mRequestUri).equals(norm(other.mRequestUri))
                && norm(mRequestException).equals(norm(other.mRequestException));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, normalised the same way, so equal results
        // always give equal hash codes; the int fields are boxed into the array.
        return java.util.Arrays.hashCode(new Object[]{mStatus, mResponseStatusCode, norm(mRequestMethod),
                norm(mRequestUri), norm(mRequestException)});
    }

    /**
     * An empty string and a missing value are the same: the cache file drops empty fields.
     */
    private static String norm(String s) {
        // For example, norm(null) and norm("") both return "", while norm("x") returns "x"
        // unchanged.
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        // Leaves out the exception, body, body size and resolved ip, so two results that print
        // alike may still be unequal.
        return "HttpResult{" + mRequestMethod + " " + mRequestUri + ", status=" + mStatus
                + ", code=" + mResponseStatusCode + ", time=" + mResponseTime + "}";
    }
}
