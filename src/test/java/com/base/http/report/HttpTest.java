/*
 * Runs the http client against an in-process HttpServer to check sync and async calls, the
 * HttpData cache of async results and its upload to /report, the device facts that Machine reads,
 * and DES round trips. The handler echoes each request, so the asserts see method, query, header
 * and body as the server got them. Async results reach this class's callbacks and go into a queue.
 * send then waits for the dispatcher to empty, so each call's cache write is done before the file
 * is read.
 */
package com.base.http.report;

import static org.junit.Assert.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.base.http.*;
import com.base.http.call.AsyncCall;
import com.base.http.call.SyncCall;
import com.base.http.common.Machine;
import com.base.http.report.commom.DeviceBase64;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.base.http.security.Base64;
import com.base.http.utils.DesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class HttpTest implements HttpCallback {
    /**
     * A thread-safe list, because server threads add to it while the test reads it.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final File file = new File(app.getFilesDir(), "HttpData");
    private volatile int uploadCode = 200;
    private HttpServer server;
    private String base;

    /** Echoes method, query, X-In, body; /missing is 404, /quiet sends X-Auth-Trace false, n=N gets N x's. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
            // The echo is method, query, X-In and body joined by spaces, with absent parts printed
            // as null: a POST with device=d and a body gives POST device=d null {"k":1}.
            String body = ex.getRequestMethod() + " " + query + " " + ex.getRequestHeaders().getFirst("X-In") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            int code = path.equals("/missing") ? 404 : 200;
            if (path.equals("/report")) {
                uploads.add(body);
                code = uploadCode;
            }
            if (query != null && query.startsWith("n=")) {
                body = "x".repeat(Integer.parseInt(query.substring(2)));
            }
            // Only /quiet answers false, and its result is kept out of the cache.
            ex.getResponseHeaders().set("X-Auth-Trace", String.valueOf(!path.equals("/quiet")));
            byte[] bytes = body.getBytes(UTF_8);
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the setting that the Application read
        assertEquals("http://127.0.0.1:8089/report", ReportConstants.sUploadUrlLinkedList.set(0, base + "/report"));
    }

    public void onComplete(Response response) {
        results.add(response);
    }

    public void onError(Exception e) {
        results.add(e);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Binds a free port and then closes it, so a connect to the returned URL is refused.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static void awaitCalls() throws InterruptedException {
        // Waits up to 200 times 50 ms, ten seconds in all, then fails if calls are still running.
        for (int i = 0; i < 200 && HttpClient.getInstance().getDispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, HttpClient.getInstance().getDispatcher().runningCallsCount());
    }

    private Object send(String url) throws InterruptedException {
        HttpClient.getInstance().sendAsyncCall(new AsyncCall(Http.get().url(url).build(), this));
        Object result = results.poll(10, TimeUnit.SECONDS);
        awaitCalls();
        return result;
    }

    private JSONArray cached() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF_8)).getJSONArray("http_result_array");
    }

    @Test
    public void syncCallReturnsTheServersAnswerOrNull() throws Exception {
        Response get = new SyncCall(Http.get().url(base).path("/echo").addParams("a", "1 2").addParams("b", "é")
                .addHeader("X-In", "h").build()).execute();
        // Content length counts bytes: the echo has 16 characters, but é takes two bytes in UTF-8,
        // so the length is 17.
        assertEquals(Arrays.asList(200, "GET a=1+2&b=é h ", 17, "true"), Arrays.asList(get.getCode(), get.getBody(),
                get.getContentLength(), get.getHeaders().get("x-auth-trace").get(0)));
        Response post = new SyncCall(new Request.Builder().url(base + "/missing").method(HttpMethod.POST)
                .addParams("device", "d").content("{\"k\":1}").build()).execute();
        // A 404 still gives a Response; the params go into the query and the content into the
        // body.
        assertEquals(Arrays.asList(404, "POST device=d null {\"k\":1}"), Arrays.asList(post.getCode(), post.getBody()));
        // With no server to connect to, the call gives null rather than an exception.
        assertNull(new SyncCall(Http.get().url(closedUrl()).build()).execute());
    }

    @Test
    public void asyncCallEndsInOneCallbackAndLeavesTheDispatcher() throws Exception {
        assertEquals(200, ((Response) send(base)).getCode());
        assertTrue(send(closedUrl()) instanceof ConnectException);
        assertTrue(results.isEmpty());
    }

    @Test
    public void asyncResultsAreCachedThenUploadedTillA200() throws Exception {
        send(base + "/data?x=1");
        send(base + "/missing?x=1");
        send(base + "/quiet");
        JSONArray cached = cached();
        // Three calls but two entries: the false X-Auth-Trace from /quiet kept that call out.
        assertEquals(2, cached.length());
        JSONObject data = cached.getJSONObject(0);
        // status is 1 and status_code is 200; this entry's uri is stored without its query, while
        // the 404 entry below keeps it.
        assertEquals(Arrays.asList(base + "/data", "GET", 1, 200, "GET x=1 null "), Arrays.asList(data.get("uri"),
                data.get("method"), data.get("status"), data.get("status_code"), data.get("response_body")));
        assertEquals(base + "/missing?x=1", cached.getJSONObject(1).getString("uri"));

        send(base + "/data?n=4000");
        // The large result lands at index 0, where the first /data entry was, and its body is kept
        // only as response_body_size.
        data = cached().getJSONObject(0);
        assertEquals(3, data.getInt("response_body_size"));
        assertFalse(data.has("response_body"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the result is not cached, as the count of 2 below shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(base + "/offline");
        shadowOf(cm).setActiveNetworkInfo(online);
        // The expected upload is a POST with the DeviceBase64 value as the device param and the
        // whole cached array as its body.
        String upload = "POST device=" + DeviceBase64.base64(app) + " null " + cached();
        assertEquals(2, cached().length());

        uploadCode = 500;
        ReportUtil.uploadReportData();
        awaitCalls();
        // One uploadReportData against a 500 posts the same body twice and keeps the file.
        assertEquals(Arrays.asList(upload, upload), uploads);
        uploadCode = 200;
        ReportUtil.uploadReportData();
        awaitCalls();
        assertEquals(3, uploads.size());
        // A 200 ends it after one more post, and the cache file is deleted.
        assertFalse(file.exists());
    }

    @Test
    public void cacheKeepsTheLastTenAndReplacesARepeatInPlace() throws Exception {
        // Twelve appends, with i going from 0 to 11; the last one reuses the uri /r5.
        for (int i = 0; i <= 11; i++) {
            HttpResult result = new HttpResult();
            result.setRequestMethod("GET");
            result.setRequestUri("/r" + (i == 11 ? 5 : i));
            result.setResponseTime(i);
            ReportUtil.appendResultToFile(result);
        }
        JSONArray cached = cached();
        assertEquals(10, cached.length());
        // The cache is capped at ten, so the oldest entry, /r0, is gone; the repeat replaced /r5
        // at index 4 with response_time 11 instead of adding an entry.
        assertEquals("/r1", cached.getJSONObject(0).getString("uri"));
        assertEquals(11, cached.getJSONObject(4).getInt("response_time"));
    }

    /**
     * The fr-rFR qualifier sets a French locale, which is where language fr and country FR below
     * come from.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceFacts() {
        String id = Machine.getDeviceId(app);
        // The id is stored under device_id in the services_app_machine prefs and read back on
        // later calls.
        assertEquals(id, app.getSharedPreferences("services_app_machine", Context.MODE_PRIVATE).getString("device_id", null));
        assertEquals(id, Machine.getDeviceId(app));

        // With no channel key set, the channel is 200; setChannel names a meta-data key whose int
        // 3021 comes back as text, and setChannel("") resets it.
        assertEquals("200", Machine.getChannel(app));
        Bundle metaData = new Bundle();
        metaData.putInt("CHANNEL", 3021);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        Machine.setChannel("CHANNEL");
        assertEquals("3021", Machine.getChannel(app));
        Machine.setChannel("");

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(",ca");
        // The SIM ISO ",ca" gives CA; an empty one falls back to the locale's country.
        assertEquals("CA", Machine.getCountryFromSim(app));
        shadowOf(telephony).setSimCountryIso("");
        assertEquals("FR", Machine.getCountryFromSim(app));
        assertEquals(Arrays.asList("fr", 4, "1.0.4"), Arrays.asList(Machine.getLanguage(app),
                Machine.getAppVersion(app), Machine.getVersionName(app)));

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection; getNetworkTypeString returns it, and gives UNKNOWN
        // when there is no active network.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("WIFI", Machine.getNetworkTypeString(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("UNKNOWN", Machine.getNetworkTypeString(app));
    }

    @Test
    public void desEncryptThenDecryptGivesTheInputBack() throws Exception {
        String text = "DES";
        // A round trip with a text key, then one with a Key that toDesKey builds from Base64 text.
        assertEquals(text, new String(DesUtil.decrypt(DesUtil.encrypt(text, "a long key"), "a long key"), UTF_8));
        java.security.Key key = DesUtil.toDesKey("OGJ5dGVrZXk=");
        assertEquals(text, new String(DesUtil.decrypt(DesUtil.encrypt(text.getBytes(), key), key)));
        // The hex text of encrypt(String, Key) decrypts to the input in Base64.
        assertEquals("REVT", DesUtil.decrypt(DesUtil.encrypt(text, key), key));
        String safe = DesUtil.encryptToBaseSafeUrlString(text, "a long key");
        // The URL-safe output holds only letters, digits, _ and -, so it has no padding; it is
        // decoded with Base64.decodeBase64 before decrypting.
        assertTrue(safe, safe.matches("[A-Za-z0-9_-]+"));
        assertEquals(text, new String(DesUtil.decrypt(Base64.decodeBase64(safe), "a long key"), UTF_8));
    }
}
