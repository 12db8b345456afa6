package com.base.http;

import com.base.http.response.Response;

/**
 * The result of an asynchronous request: the response, or the exception that ended it.
 */
public interface HttpCallback {
    void onComplete(Response response);

    void onError(Exception e);
}
