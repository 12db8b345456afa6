/*
 * Decides which HTTP calls are logged, turns each one into an HttpResult and hands it to
 * ReportUtil for caching, then batches uploads with one delayed timer. The first recorded call
 * schedules an upload five minutes later and sets mIsListening. Calls recorded in the meantime
 * only add to the cache. When the timer task runs, it uploads and clears the flag, so the next
 * call starts a new window. A process-wide singleton and a static switch control whether any of
 * this happens.
 */
package com.base.http.report;

import android.support.annotation.Nullable;

import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.base.http.common.Machine;
import com.base.http.dns.DNSUtils;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日志上报控制器
 */

public class Reporter {
    private static final String TAG            = "base_report";
    private static volatile Reporter   sInstance      = null;
    /**
     * Global switch checked on every report call; it is on by default.
     */
    private static volatile boolean    sIsReportEnable = true;
    private static final    int STATUS_FAIL    = 0;
    private static final    int STATUS_SUCCESS = 1;
    private TimerTask mListenTask;
    private Timer mTimer;

    volatile boolean mIsListening;

    private Reporter() {
        mIsListening = false;
        mListenTask = null;
        // One Timer and its background thread serve every upload window for the life of the
        // singleton.
        mTimer = new Timer();
    }

    public static void enableReport(boolean isReport) {
        sIsReportEnable = isReport;
    }

    public static Reporter getInstance() {
        if (sInstance == null) {
            synchronized (Reporter.class) {
                if (sInstance == null) {
                    sInstance = new Reporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 日志上报，即对该请求及请求响应结果按照结构进行记录，最多保存十条。
     * 五分钟后上报缓存中的结果，成功后删除本地缓存
     * 以下几种情况不上报：
     * 1. 请求的url包含上报地址。避免自己给自己上报
     * 2. 未初始化HttpClient
     * 3. sIsReportEnable==false
     * 4. 无网络
     */
    public synchronized void report(Request request, @Nullable Response response, long durationMillis, @Nullable Exception e) {
        if (!sIsReportEnable || request == null) {
            return;
        }
        if (HttpClient.getApplicationContext() == null) {
            ServicesLog.d(TAG, "HttpClient未初始化，取消Http日志上报功能");
            return;
        }
        if (!Machine.isNetworkAvailable(HttpClient.getApplicationContext())) {
            ServicesLog.d(TAG, "无网络，不上报");
            return;
        }
        for (String url : ReportConstants.sUploadUrlLinkedList) {
            // Plain substring matching stops upload requests from reporting themselves; any URL
            // that contains an upload address is skipped.
            if (request.getUrl().contains(url)) {
                return;
            }
        }
        HttpResult result = buildHttpResult(request, response, durationMillis, e);
        ReportUtil.appendResultToFile(result);

        if (!mIsListening) {
            mIsListening = true;
            //触发timer
            mListenTask = new TimerTask() {
                @Override
                public void run() {
                    ServicesLog.d(TAG, "计时结束，开始上报Http日志");
                    synchronized (Reporter.class) {
                        ReportUtil.uploadReportData();
                        mIsListening = false;
                    }
                }
            };
            try {
                // 300000 ms is the five-minute delay; a failure to schedule is only logged.
                mTimer.schedule(mListenTask, 300000L);
            } catch (Exception ex) {
                ServicesLog.e(ex.getMessage());
            }
        }
    }

    private HttpResult buildHttpResult(Request request, @Nullable Response response, long durationMillis, @Nullable Exception e) {
        HttpResult result = new HttpResult();
        result.setRequestMethod(String.valueOf(request.getMethod()));
        String uri = request.getUrl();
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        result.setResponseTime((int) durationMillis);

        if (response != null) {
            result.setStatus(STATUS_SUCCESS);
            result.setResponseStatusCode(response.getCode());
            result.setResponseBodySize(response.getContentLength());
            if (response.getCode() != HttpURLConnection.HTTP_OK) {
                uri = request.getUrl();
            }
            // 按kb计不超过2时才记录响应体内容
            if (response.getBody().length() / 1024 <= 2) {
                result.setResponseBody(response.getBody());
            }
        } else {
            result.setStatus(STATUS_FAIL);
        }

        String authority = request.getHeaders().get("host");
        // When DNSUtils has information for the Host header value, the URL's host is swapped for
        // that name, and the host that was in the URL is kept as resolveIp.
        if (DNSUtils.getDomainInfo(authority) != null) {
            try {
                URL url = new URL(uri);
                String host = url.getHost();
                uri = uri.replace(host, authority);
                // 记录使用的ip字符串
                result.setResolveIp(host);
            } catch (MalformedURLException ignored) {}
        }
        result.setRequestUri(uri);

        // A passed exception marks the call as failed even if a response exists, and only its
        // simple class name is kept.
        if (e != null) {
            result.setStatus(STATUS_FAIL);
            result.setRequestException(e.getClass().getSimpleName());
        }
        return result;
    }
}
