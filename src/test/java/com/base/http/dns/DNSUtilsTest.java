/*
 * Tests DNSUtils against a local JsonDnsServer started for the host dns.google.com: parsing of
 * JSON answers, the synchronous and callback lookups with their cache, and URL rewriting to a
 * cached IP. Both callback interfaces put their results in one queue, which is polled with a
 * ten-second limit, so a missing callback fails instead of hanging. tearDown clears the static
 * host table and the localhost cache, so no test sees another's entries.
 */
package com.base.http.dns;

import static org.junit.Assert.*;

import com.base.http.*;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

import dns.JsonDnsServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.*;
import java.util.Arrays;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class DNSUtilsTest implements HostParserCallback, HttpCallback {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private JsonDnsServer dns;

    public void onSuccess(DomainInfo info) {
        results.add(info);
    }

    public void onFail(Exception e) {
        results.add(e);
    }

    public void onComplete(Response response) {
        results.add(response);
    }

    public void onError(Exception e) {
        results.add(e);
    }

    @Before
    public void setUp() throws Exception {
        dns = JsonDnsServer.start("dns.google.com");
    }

    @After
    public void tearDown() throws Exception {
        dns.stop();
        DNSUtils.sHosts.clear();
        DNSUtils.clearCache("localhost");
    }

    @Test
    public void parserJsonCollectsTypeOneAnswers() {
        DomainInfo info = DNSUtils.parserJson("{\"Answer\":[{\"name\":\"a.b.\",\"type\":5,\"data\":\"c.b.\"},"
                + "{\"name\":\"c.b.\",\"type\":1,\"TTL\":60,\"data\":\"10.0.0.1\"},{\"name\":\"c.b.\",\"type\":1,\"data\":\"10.0.0.2\"}]}");
        // Only type 1 answers give IPs; the type 5 record is skipped, and the host is c.b., the
        // name the type 1 records carry.
        assertEquals("c.b.", info.getHost());
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), info.getIps());
        // An answer with no type 1 record (here only type 28) gives null, and so does text that is
        // not JSON.
        assertNull(DNSUtils.parserJson("{\"Answer\":[{\"type\":28,\"data\":\"::1\"}]}"));
        assertNull(DNSUtils.parserJson("not json"));
    }

    @Test
    public void hostParserSynCachesForAnHourAndThrottlesFiveMinutes() throws Exception {
        long now = System.currentTimeMillis();
        DomainInfo info = DNSUtils.hostParserSyn("localhost");
        assertEquals(Arrays.asList("127.0.0.1"), info.getIps());
        // Expiry is about now plus 3600000 ms, one hour, with 5000 ms of slack for the lookup's
        // own time.
        assertTrue(Math.abs(info.getExpiresin() - now - 3600000) < 5000);
        assertSame(info, DNSUtils.hostParserSyn("localhost"));

        assertNull(DNSUtils.hostParserSyn("nothing.here"));
        assertNull(DNSUtils.hostParserSyn("nothing.here"));
        // The server was asked for nothing.here only once, so the second failed lookup made no
        // request; it was asked for localhost only once, so the assertSame result came from the
        // cache.
        assertEquals(Arrays.asList("localhost", "nothing.here"), dns.asked);

        DNSUtils.hostParser("localhost", this);
        assertEquals(Arrays.asList("127.0.0.1"), ((DomainInfo) results.poll(10, TimeUnit.SECONDS)).getIps());
        // The service refuses the name: the caller hears of it.
        DNSUtils.hostParser("a..b", this);
        assertEquals("HTTP 400", ((Exception) results.poll(10, TimeUnit.SECONDS)).getMessage());
    }

    @Test
    public void cachedHostIsReachedAtItsIpAndATimeoutClearsIt() throws Exception {
        assertEquals("http://localhost:81/p?q=1", DNSUtils.changerURL(new URL("http://localhost:81/p?q=1")));
        DNSUtils.cache(false, "localhost");
        // Once the host is cached, it is swapped for its IP while the scheme, port, path and query
        // stay.
        assertEquals("http://127.0.0.1:81/p?q=1", DNSUtils.changerURL(new URL("http://localhost:81/p?q=1")));
        assertEquals("https://127.0.0.1/p", DNSUtils.changerURL(new URL("https://localhost/p")));

        // Bound with backlog 1 and never accepted, the socket takes the connection but never
        // answers, so the 300 ms read timeout fires and retrynum(0) makes it final.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Request request = Http.get().url("http://localhost:" + silent.getLocalPort() + "/p")
                    .readtime(300).retrynum(0).build();
            HttpClient.getInstance().sendAsyncCall(new AsyncCall(request, this));
            assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof SocketTimeoutException);
            assertEquals("http://127.0.0.1:" + silent.getLocalPort() + "/p", request.getUrl());
            assertEquals("localhost", request.getHeaders().get("Host"));
            assertNull(DNSUtils.getDomainInfo("localhost"));
        }
    }
}
