package com.base.http;

import com.base.http.request.Request;

/**
 * Entry points for building requests.
 */
public class Http {

    /**
     * A request builder preset to GET.
     */
    public static Request.Builder get() {
        return new Request.Builder().method(HttpMethod.GET);
    }
}
