/*
 * Runs one request on the caller's thread and returns its response, or null if it throws. Unlike
 * the asynchronous call, it has no callback, no reporting, no DNS cache clearing and no dispatcher
 * notice.
 */
package com.base.http.call;

import com.base.http.ServicesLog;
import com.base.http.request.Request;
import com.base.http.response.Response;

public class SyncCall implements Call {
    private static final String TAG = "base_http";
    private Request mRequest;

    public SyncCall(Request request) {
        this.mRequest = request;
    }

    private static void logForError(Exception e) {
        synchronized (SyncCall.class) {
            try {
                ServicesLog.e(TAG, "========response'error log===================");
                ServicesLog.d(TAG, "exception : " + e.getClass().getName());
                ServicesLog.d(TAG, "message : " + e.getMessage());
                ServicesLog.e(TAG, "========response'error log=================end");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public Response execute() {
        // Every exception is swallowed after optional logging, so callers must treat null as
        // failure.
        try {
            return mRequest.execute();
        } catch (Exception e) {
            if (ServicesLog.isEnable()) {
                logForError(e);
            }
        }
        return null;
    }

    /**
     * Empty: only execute performs the request.
     */
    @Override
    public void run() {
    }
}
