/*
 * Resolves registered hostnames to IP addresses through a public DNS-over-HTTPS JSON endpoint and
 * rewrites request URLs to use a cached address. Hosts come in through cache, which can start a
 * background preload. changerURL calls hostParserSyn, which either returns a fresh cached
 * DomainInfo or queries the endpoint and stores what parserJson builds. Two shared maps hold
 * state: the resolved entry for each host, and for each host the earliest time another query is
 * allowed. clearCache(host), which the asynchronous call uses on timeouts and unknown-host errors,
 * drops both so the host is resolved again on next use.
 */
package com.base.http.dns;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.base.http.Http;
import com.base.http.HttpCallback;
import com.base.http.ServicesLog;
import com.base.http.request.Request;
import com.base.http.request.RequestCall;
import com.base.http.response.Response;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSUtils {

    private static final String HOST = "https://dns.google.com";
    private static final String PATH = "/resolve";
    private static final String TAG = "base_dns";
    public final static String HTTP_PROTOCOL = "http";
    public final static String HTTPS_PROTOCOL = "https";
    /**
     * Only hosts listed here are rewritten by changerURL or preloaded.
     */
    static List<String> sHosts = new ArrayList<>();

    /**
     * Maps each host to its last parsed DomainInfo; an entry stays after it expires until it is
     * replaced or cleared.
     */
    private static Map<String, DomainInfo> sDomainInfos = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps each host to the time in ms before which hostParserSyn will not query it again.
     */
    private static Map<String, Long> sHostsQuest = Collections.synchronizedMap(new HashMap<>());


    /**
     * 缓存服务host
     */
    public static void cache(boolean preLoad, String... hosts) {
        // Duplicate hosts are ignored. A preload then resolves every registered host, not only the
        // new ones.
        for (String host : hosts) {
            if (!sHosts.contains(host)) sHosts.add(host);
        }

        if (preLoad) {
            preLoad();
        }
    }

    /**
     * Blocks the calling thread, because a cache miss triggers a network lookup.
     */
    @WorkerThread
    public static String changerURL(URL url) {
        String host = url.getHost();
        String protocol = url.getProtocol();

        if (!sHosts.contains(host)) return url.toString();

        ServicesLog.d(TAG, "host = " + host);

        DomainInfo info = hostParserSyn(host);

        // Falls back to the original URL when the lookup fails or is throttled, or when no IPs are
        // cached.
        if (info == null) return url.toString();

        String path = url.getPath();
        String query = url.getQuery();

        StringBuffer newUrl = new StringBuffer();

        List<String> ips = info.getIps();
        if (ips.size() > 0) {
            Random random = new Random();
            newUrl.append(protocol).append("://")
                    .append(ips.get(random.nextInt(ips.size())));
            if (url.getPort() != -1) newUrl.append(":").append(url.getPort());
            newUrl.append(path);
            if (!TextUtils.isEmpty(query))
                newUrl.append("?").append(query);
        } else {
            return url.toString();
        }

        return newUrl.toString();
    }

    /**
     * 清除所有DNS缓存
     */
    public static void clearCache() {
        // Drops resolved entries only. Throttle times stay, so a host queried within its window
        // gets null from hostParserSyn until the window passes.
        sDomainInfos.clear();
    }

    /**
     * 清除指定DNS缓存
     */
    public static void clearCache(String host) {
        // Dropping the throttle entry as well lets the next hostParserSyn call query at once.
        sDomainInfos.remove(host);
        sHostsQuest.remove(host);
    }

    /**
     * Returns the live registration list itself, not a copy.
     */
    public static List<String> getCacheHosts() {
        return sHosts;
    }

    public static DomainInfo getDomainInfo(String host) {
        return sDomainInfos.get(host);
    }

    /**
     * 从服务器获取域名信息
     */
    public static void hostParser(final String host, final HostParserCallback callback) {

        // The resolver's own host, or any host whose name appears inside its URL, such as
        // google.com, is never resolved.
        if (HOST.contains(host)) {
            return;
        }

        // The result goes only to the callback; unlike hostParserSyn, this path neither reads nor
        // fills the cache or the throttle map.
        RequestCall requestCall = new RequestCall(Http.get()
                .url(HOST)//域名
                .path(PATH)//path
                .retrynum(0)
                .connecttime(5000)
                .readtime(5000)
                .addParams("name", host)
                .build());
        requestCall.execute(new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                // Failures reach the callback as a JSONException when parsing yields nothing, or
                // as an IOException carrying the HTTP code otherwise. A null callback gets
                // nothing.
                if (response.isSuccessful()) {
                    DomainInfo info = parserJson(response.getBody());
                    if (callback != null) {
                        if (info != null) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFail(new JSONException("parser error"));
                        }
                    }
                } else if (callback != null) {
                    callback.onFail(new IOException("HTTP " + response.getCode()));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onFail(exception);
                }
            }
        });

    }

    /**
     * 从服务器同步获取域名信息
     */
    @WorkerThread
    public static DomainInfo hostParserSyn(String host) {
        DomainInfo info = null;
        if (HOST.contains(host)) {
            return info;
        }

        // A fresh entry is returned with no network call. An expired one stays in info, and that
        // is what an unsuccessful or failing query below returns.
        info = sDomainInfos.get(host);
        //未过期
        if (info != null && info.getExpiresin() > System.currentTimeMillis()) {
            return info;
        }

        Long lastQueryTime = sHostsQuest.get(host);
        // Within the throttle window the host gives null, even when an expired entry exists.
        if (lastQueryTime != null && lastQueryTime > System.currentTimeMillis()) {
            return null;
        }
        //5分钟内不重复查询同一域名
        sHostsQuest.put(host, System.currentTimeMillis() + 300000);
        // The throttle stamp is set before the request, so a failing lookup also blocks retries
        // for the window unless clearCache(host) removes it.
        Request request = Http.get()
                .url(HOST)//域名
                .path(PATH)//path
                .retrynum(0)
                .connecttime(5000)
                .readtime(5000)
                .addParams("name", host)
                .build();

        // Any exception is swallowed, and the cache changes only when parsing yields an entry.
        try {
            Response response = request.execute();
            if (response.isSuccessful()) {
                info = parserJson(response.getBody());
                if (info != null) {
                    sDomainInfos.put(host, info);
                }
            }
        } catch (Exception e) {

        }

        return info;
    }

    /**
     * Reads the Answer array and keeps the records of type 1 (IPv4 A records). The first one
     * builds the DomainInfo with its name and expiry, and each later one adds its data as another
     * IP. Returns null when there is no Answer, no such record, or the text is not JSON; an error
     * partway through keeps what was already built.
     */
    static DomainInfo parserJson(String json) {
        DomainInfo domainInfo = null;
        try {
            JSONObject jsObject = new JSONObject(json);
            JSONArray jsArray = jsObject.optJSONArray("Answer");
            if (jsArray != null) {
                int len = jsArray.length();
                for (int index = 0; index < len; index++) {
                    JSONObject object = jsArray.getJSONObject(index);
                    int type = object.optInt("type");
                    if (type == 1) {
                        if (domainInfo == null)
                            domainInfo = DomainInfo.parser(object);
                        else
                            domainInfo.setIp(object.optString("data"));
                    }
                }
            }

        } catch (JSONException e) {
            ServicesLog.d(TAG, 16842792 + "解析失败：" + e);
        }

        if (domainInfo != null)
            ServicesLog.d(TAG, domainInfo.toString());

        return domainInfo;
    }

    private static void preLoad() {
        // Resolves the registered hosts one after another on the executor, each one subject to
        // cache freshness and throttling.
        DnsExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < sHosts.size(); index++) {
                    hostParserSyn(sHosts.get(index));
                }
            }
        });
    }


}
