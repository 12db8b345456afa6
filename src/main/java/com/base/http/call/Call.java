package com.base.http.call;

import com.base.http.response.Response;

/**
 * One request to run: execute() on the caller's thread, run() when handed to a thread.
 */
public interface Call extends Runnable {
    Response execute();
}
