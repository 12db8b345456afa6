/*
 * Tests several SDK helpers under Robolectric: Logger gating, device facts from the two
 * SystemUtils classes, domain and new-install checks driven by resources, the advertising-id
 * lookup through a bound service, a connectivity listener with a use count, and the wifi-gated
 * DownloadManager queue served by a local HttpServer. setUp clears static singletons and cached
 * state through reflection before each test, so nothing leaks from one test to the next. tearDown
 * turns logging off again. await polls a condition for up to ten seconds while running the main
 * looper, for work that ends on other threads.
 */
package com.cs.bd.subscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cs.bd.buychannel.buyChannel.utils.ServerAdCfg;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.util.DomainHelper;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.SystemUtils;
import com.cs.bd.subscribe.util.gp.GAId;
import com.cs.bd.subscribe.util.gp.GpsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SubscribeSdkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each of these helpers keeps an instance, state or listener in a static field that would
        // otherwise outlive the test in the same JVM.
        reset(DomainHelper.class, "sInstance");
        reset(ServerAdCfg.class, "mState");
        reset(NetWorkStateReceiver.class, "netWorkStateReceiver");
        reset(DownloadManager.class, "mInstance");
        reset(DownloadManager.class, "connectedListener");
    }

    @After
    public void tearDown() {
        Logger.enable = false;
    }

    /**
     * Sets a static field to 0 if it is an int and to null otherwise; only int and reference
     * fields are handled, since set rejects null for other primitive types.
     */
    static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, field.getType() == int.class ? 0 : null);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round runs pending main-looper tasks, then sleeps 10 ms so background threads can
        // progress, until the ten-second deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test when the deadline passed without the condition holding.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loggerWritesOnlyWhenOn() {
        ShadowLog.clear();
        // Before enable is set, neither call may reach the SubscribeSdk tag.
        Logger.d("hidden");
        Logger.i(7, "start", "a", "b");
        assertTrue(ShadowLog.getLogsForTag("SubscribeSdk").isEmpty());

        Logger.enable = true;
        Logger.d("d");
        Logger.i("i");
        Logger.w("w");
        Logger.e("e");
        Logger.v("v");
        Logger.i(7, "start", "a", "b");
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SubscribeSdk")) {
            seen.append(log.type).append(log.msg).append(' ');
        }
        // Each entry is the Log priority then the message: 2 verbose, 3 debug, 4 info, 5 warn, 6
        // error; the vmId form puts the id in brackets and joins the extra strings inside
        // parentheses.
        assertEquals("3d 4i 5w 6e 2v 4[vmId:7]start(ab) ", seen.toString());
    }

    @Test
    @Config(qualifiers = "fr-rCA-w400dp-h600dp-hdpi")
    public void deviceFactsOfBothSystemUtils() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("UNABLE-TO-RETRIEVE", SystemUtils.getAndroidId(app));
        assertEquals("UNABLE-TO-RETRIEVE", com.cs.bd.buychannel.buyChannel.utils.SystemUtils.getAndroidId(app));

        // At hdpi, 1.5 pixels per dp, 400 by 600 dp gives 600 by 900 pixels, width first.
        assertEquals("600*900", SystemUtils.getDisplay(app));
        assertEquals("240", com.cs.bd.buychannel.buyChannel.utils.SystemUtils.getDpi(app));
        assertEquals("fr", SystemUtils.getLanguage(app));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
        // The SIM country comes back upper-cased.
        assertEquals("DE", SystemUtils.getLocal(app));
        shadowOf(tm).setSimCountryIso("");
        // With no SIM country, the buychannel helper gives CA, the region in the test's
        // qualifiers.
        assertEquals("CA", com.cs.bd.buychannel.buyChannel.utils.SystemUtils.getLocal(app));
        Locale.setDefault(new Locale("fr"));
        // With no SIM country and a default locale that has no country, this helper gives ZZ.
        assertEquals("ZZ", SystemUtils.getLocal(app));

        assertTrue(SystemUtils.isMainProcess(app));
        // A process list whose only entry has this pid but another name makes isMainProcess false,
        // so the answer depends on the process name for the current pid.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("x:remote", android.os.Process.myPid(), null)));
        assertFalse(SystemUtils.isMainProcess(app));
    }

    @Test
    public void customDomainAndNewUrlComeFromResources() throws Exception {
        assertEquals("127.0.0.1", DomainHelper.getInstance(app).getCustomDomain().getHost());
        assertTrue(ServerAdCfg.isNew(app));
        // mState is cleared so isNew works out its answer again for the wrapped context.
        reset(ServerAdCfg.class, "mState");
        // The wrapper has no base context but supplies the same resources under another package
        // name, and isNew then answers false.
        assertFalse(ServerAdCfg.isNew(new ContextWrapper(null) {
            @Override
            public Resources getResources() {
                return app.getResources();
            }

            @Override
            public String getPackageName() {
                return "other.app";
            }
        }));
    }

    @Test
    public void gaIdFallsBackToDirectLookup() throws Exception {
        // The binder checks the interface token, then writes no exception and the id string, the
        // reply layout an AIDL caller reads.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString("gaid-7");
                return true;
            }
        };
        // Binding with this action and package is routed to the binder above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);

        GAId gaId = new GAId(app);
        // The id is not ready at once, so the test polls until it is set.
        await(() -> gaId.getAdvertisingId() != null);
        assertEquals("gaid-7", gaId.getAdvertisingId());
        // Play services stay unavailable here even though the id was obtained.
        assertFalse(GpsHelper.isPlayServicesAvailable(app));
    }

    @Test
    public void listenerCalledUntilCountSpent() {
        int[] calls = {0};
        NetWorkStateReceiver.NetWorkConnectedListener listener = new NetWorkStateReceiver.NetWorkConnectedListener() {
            @Override
            public void onConnected(boolean isWifi) {
                calls[0]++;
            }
        };
        // Two uses are allowed, so the third broadcast must not reach the listener.
        listener.setListenerTimes(2);
        NetWorkStateReceiver.getInstance(app).addListener(listener);
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (int i = 0; i < 3; i++) {
            // The receiver stays registered for all three broadcasts and is gone only after the
            // third.
            assertEquals(1, shadowOf(app).getReceiversForIntent(connected).size());
            app.sendBroadcast(connected);
            // Idling delivers the broadcast to the receiver on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, calls[0]);
        assertTrue(shadowOf(app).getReceiversForIntent(connected).isEmpty());
    }

    @Test
    public void downloadsRunOnWifiInTurn() throws Exception {
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counts requests per path so repeat downloads can be detected.
            hits.merge(path, 1, Integer::sum);
            try {
                // Only slow paths block, up to ten seconds or until the latch is released; the
                // others wait with a zero timeout and go on at once.
                slow.await(path.contains("slow") ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            boolean found = !path.contains("missing");
            // A found path's body is the path text, so a file's length can be checked against the
            // path length; missing paths get 404 and no body (-1).
            exchange.sendResponseHeaders(found ? 200 : 404, found ? path.length() : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? path.getBytes("UTF-8") : new byte[0]);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            File dir = new File(app.getFilesDir(), "download");
            DownloadManager manager = DownloadManager.getInstance(app);
            manager.addDownloadTask(Arrays.asList(base + "a.bin", base + "missing.bin", base + "b.bin"));
            // Without wifi, the queued tasks make no request.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hits.isEmpty());

            // A connected wifi network is made active, and the connectivity broadcast then starts
            // the queue.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // b.bin follows missing.bin in the queue, so its file shows the 404 did not stop the
            // queue.
            await(() -> new File(dir, "b.bin").exists());
            assertEquals("/files/a.bin".length(), new File(dir, "a.bin").length());
            // The 404 is requested only once, so a failed task is not retried.
            assertEquals(1, (int) hits.get("/files/missing.bin"));

            manager.addDownloadTask(Arrays.asList(base + "a.bin", base + "c.bin"));
            await(() -> new File(dir, "c.bin").exists());
            // a.bin queued again makes no second request: its hit count stays 1.
            assertEquals(1, (int) hits.get("/files/a.bin"));

            // The head task dropped while it downloads: its end takes no other task off the queue.
            manager.addDownloadTask(Arrays.asList(base + "slow.bin", base + "d.bin"));
            await(() -> hits.containsKey("/files/slow.bin"));
            // Called while slow.bin is in flight; releasing the latch then lets slow.bin end, and
            // d.bin must still download.
            manager.removeDownloadTask();
            slow.countDown();
            await(() -> new File(dir, "d.bin").exists());
        } finally {
            // Stops at once, with zero delay, so the port is freed even when an assertion failed.
            server.stop(0);
        }
    }
}
