package com.base.http.dns;

/**
 * The result of an asynchronous host lookup.
 */
public interface HostParserCallback {
    void onSuccess(DomainInfo info);

    void onFail(Exception e);
}
