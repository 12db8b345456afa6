package com.base.http.request;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;

/**
 * A request to run asynchronously through the client's dispatcher.
 */
public class RequestCall {
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    public void execute(HttpCallback callback) {
        HttpClient.getInstance().sendAsyncCall(new AsyncCall(mRequest, callback));
    }
}
