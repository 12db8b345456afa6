package com.base.http;

import android.content.Context;

import com.base.http.call.AsyncCall;
import com.base.http.report.ReportConstants;

import java.util.Arrays;

/**
 * The library's client: holds the application context set by {@link #init(Context)} and the
 * dispatcher that runs asynchronous calls.
 */
public class HttpClient {
    /** The string-array resource that lists the report upload addresses. */
    private static final String UPLOAD_URLS_RES = "base_http_report_upload_urls";
    private static volatile HttpClient sInstance;
    private static volatile Context sContext;
    private final Dispatcher mDispatcher = new Dispatcher();

    private HttpClient() {
    }

    /**
     * Called once by the Application: keeps its context and reads the report upload addresses.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        int id = sContext.getResources().getIdentifier(UPLOAD_URLS_RES, "array", sContext.getPackageName());
        if (id != 0) {
            ReportConstants.sUploadUrlLinkedList.clear();
            ReportConstants.sUploadUrlLinkedList.addAll(Arrays.asList(sContext.getResources().getStringArray(id)));
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public void sendAsyncCall(AsyncCall call) {
        mDispatcher.enqueue(call);
    }

    public Dispatcher getDispatcher() {
        return mDispatcher;
    }
}
