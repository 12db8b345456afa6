/*
 * Runs one request asynchronously. execute sends the request and passes the response or the
 * exception to the callback. In a finally block it reports the timing to Reporter, unless the
 * response's X-Auth-Trace header turns reporting off, and then tells the dispatcher the call has
 * finished. Timeouts and unknown-host failures also drop the DNS cache entry for the request's
 * "host" header, so the next attempt resolves that host again.
 */
package com.base.http.call;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.report.Reporter;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class AsyncCall implements Call {
    private static final String TAG = "base_http";

    private Request mRequest;
    private HttpCallback mCallback;

    public AsyncCall(Request request, HttpCallback callback) {
        this.mRequest = request;
        mCallback = callback;
    }

    /**
     * Locks on the class so that the four log lines from failures in different calls running at
     * the same time do not interleave.
     */
    private static void logForError(Exception e) {
        synchronized (AsyncCall.class) {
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
        long requestStart = System.currentTimeMillis();
        long requestEnd = requestStart;
        Response response = null;

        Exception exception = null;

        // Reporting starts on. Only a first X-Auth-Trace value that Boolean.parseBoolean reads as
        // false (any text other than "true", ignoring case) turns it off. An error thrown before
        // the headers are read leaves it on.
        boolean isReport = true;
        try {
            response = mRequest.execute();
            List<String> traceHeaders = response.getHeaders().get("X-Auth-Trace");

            if (traceHeaders != null && traceHeaders.size() > 0) {
                isReport = Boolean.parseBoolean(traceHeaders.get(0));
            }
            ServicesLog.d(TAG + "_report", "X-Auth-Trace = " + isReport);

            // Stamped before onComplete, so the reported duration leaves out the callback's time.
            // For example, a start of 1000 and an end of 1250 report 250 ms.
            requestEnd = System.currentTimeMillis();

            mCallback.onComplete(response);

        } catch (Exception e) {
            // An exception thrown by onComplete also lands in this catch, so onError can follow
            // onComplete for the same call.
            if (ServicesLog.isEnable()) {
                logForError(e);
            }
            //清除缓存
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                DNSUtils.clearCache(mRequest.getHeaders().get("host"));
            }
            exception = e;

            requestEnd = System.currentTimeMillis();
            mCallback.onError(e);

        } finally {
            if (isReport) {
                Reporter.getInstance().report(mRequest, response, requestEnd - requestStart, exception);
            }
            // Runs on both the success and failure paths, after reporting.
            HttpClient.getInstance().getDispatcher().finishAsyncCall(this);

        }
        return response;
    }

    @Override
    public void run() {
        // The returned response is dropped, so results reach the caller only through the callback.
        execute();
    }
}
