/*
 * Tests how the buy channel is learned from the Play Store install referrer under Robolectric.
 * There are two sources: the bound referrer service read through InstallReferrerAPI, and the
 * INSTALL_REFERRER broadcast kept by ReferrerManager. Each test resets both singletons, so it
 * starts with no cached instance. Results are read back from the shared preferences those classes
 * write. Posted work is run by idling the main looper.
 */
package com.cs.bd.buychannel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.cs.bd.buychannel.buyChannel.manager.ReferrerManager;
import com.cs.bd.buychannel.track.InstallReferrerAPI;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.syvato.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BuyChannelTest {
    /**
     * The Play Store component that the referrer API binds to. It is registered in the package
     * manager by installPlayStore.
     */
    private static final ComponentName PLAY_SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears each cached singleton through reflection. Without this, an instance built in an
        // earlier test would keep its old Application and state and leak into the next test.
        for (Class<?> type : new Class<?>[]{ReferrerManager.class, InstallReferrerAPI.class}) {
            Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private boolean informed() {
        // Reads the flag the referrer API sets once it has passed the referrer on. It defaults to
        // false when nothing was written.
        return app.getSharedPreferences("bc_IR_API", 0).getBoolean("informed", false);
    }

    private String channel() {
        // Reads the stored buy channel, or null when none has been saved.
        return app.getSharedPreferences(GaReceiverUtils.FILE, 0).getString(GaReceiverUtils.KEY_BUY_CHANNEL, null);
    }

    /**
     * Makes the store installed and its referrer service resolvable, so a bind to the returned
     * intent can reach a service.
     */
    private Intent installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = PLAY_SERVICE.getPackageName();
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(PLAY_SERVICE);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = store.packageName;
        resolve.serviceInfo.name = PLAY_SERVICE.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolve);
        return intent;
    }

    @Test
    public void installReferrerApiInformsGaTracker() {
        // The stubbed service answers with a utm_source equal to the package name in the request.
        // The expected channel below is therefore that package name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(installPlayStore(), PLAY_SERVICE,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle getInstallReferrer(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", "utm_source=" + request.getString("package_name")
                                + "&utm_medium=cpc");
                        return answer;
                    }
                });

        InstallReferrerAPI.getInstance(app);
        // Runs the bind and the callbacks it posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.pusher.cion.dozer", channel());
        assertTrue(informed());
    }

    @Test
    public void serviceUnavailableReconnectsAtMostTenTimes() {
        // Every bind to the store fails, so the API only logs that the service is unavailable.
        shadowOf(app).declareComponentUnbindable(installPlayStore().getComponent());
        ShadowLog.clear();
        InstallReferrerAPI.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Eleven log lines are one first attempt plus ten reconnects. The informed flag stays
        // false because no referrer arrived.
        assertEquals(11, ShadowLog.getLogsForTag("buychannelsdk").stream()
                .filter(log -> log.msg.contains("SERVICE_UNAVAILABLE")).count());
        assertFalse(informed());
    }

    /**
     * Broadcasts an install referrer and runs the receiver on the main looper.
     */
    private void receive(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerKeptUntilInitRepeatsIgnored() throws Exception {
        // While init has not run, a received referrer is only kept. It is not yet turned into a
        // channel.
        BuyChannelApi.hasInit = false;
        receive("utm_source%3DKept");
        assertEquals("utm_source%3DKept", ReferrerManager.getInstance(app).getReferrerData());
        assertNull(channel());

        BuyChannelApi.init(app);
        // Init turns the kept, still URL-encoded referrer into the lower-cased channel "kept" and
        // then drops the kept copy.
        assertEquals("kept", channel());
        assertNull(ReferrerManager.getInstance(app).getReferrerData());

        app.getSharedPreferences(GaReceiverUtils.FILE, 0).edit().clear().commit();
        // With the preferences cleared, the same referrer broadcast again leaves no channel, so a
        // repeat is ignored. A different referrer is still taken.
        receive("utm_source%3DKept");
        assertNull(channel());
        receive("utm_source=Ads");
        assertEquals("ads", channel());
        // Re-creating the application passes the saved channel on to the ad manager's instance.
        app.onCreate();
        Field adChannel = AdManager.class.getDeclaredField("mBuyChannel");
        adChannel.setAccessible(true);
        assertEquals("ads", adChannel.get(AdManager.getInstance(app)));
    }
}
