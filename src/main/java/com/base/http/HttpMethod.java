package com.base.http;

/**
 * The HTTP methods a request can use.
 */
public enum HttpMethod {
    GET, POST
}
