/*
 * Tests AdCompatUtil under Robolectric. It probes which Facebook native listener the SDK offers
 * and forwards each SDK callback to a compat listener. When the probe answers no, it reports an
 * error instead, and it reads an AdMob-style image's drawable and URI by reflection. The probe's
 * answer is cached in the static field sIsNewFbNativeListener, so tests share it: one test forces
 * it to NO, and the @After method puts it back to UNDEFINED so the next test probes afresh.
 */
package com.cs.bd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCompatUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Has the same public getter shape that getAdMobImageDrawable and getAdMobImageUri read by
     * reflection. getUri throws, and the test shows that a throwing getter comes back as null
     * instead of propagating.
     */
    public static class Image {
        /**
         * A single shared instance, so assertSame can check that the reflective read returns this
         * very object.
         */
        static final Drawable DRAWABLE = new ColorDrawable(0xff00ff00);

        public Drawable getDrawable() {
            return DRAWABLE;
        }

        public Uri getUri() {
            throw new IllegalStateException("no uri");
        }
    }

    /** A NativeAd that keeps the listener it is given, to play the SDK's callbacks. */
    static class CapturingNativeAd extends NativeAd {
        /**
         * Stays null unless setFbNativeCompatListener calls setAdListener, which lets the NO-path
         * test see that no listener was attached.
         */
        NativeAdListener mListener;

        CapturingNativeAd() {
            super(RuntimeEnvironment.getApplication(), "placement");
        }

        /**
         * Skips super, so nothing is registered with the SDK; the tests fire callbacks by calling
         * mListener directly.
         */
        @Override
        public void setAdListener(NativeAdListener listener) {
            mListener = listener;
        }
    }

    /**
     * Logs each callback as a string in arrival order. The error entry appends AdError's string
     * form, so assertions must build the expected text the same way.
     */
    private static AdCompatUtil.FbNativeCompatListener record(final List<String> calls) {
        return new AdCompatUtil.FbNativeCompatListener() {
            public void onAdLoaded(Ad ad) { calls.add("loaded"); }
            public void onError(Ad ad, AdError adError) { calls.add("error " + adError); }
            public void onAdClicked(Ad ad) { calls.add("clicked"); }
            public void onLoggingImpression(Ad ad) { calls.add("impression"); }
            public void onMediaDownloaded(Ad ad) { calls.add("media"); }
        };
    }

    @After
    public void resetProbe() {
        // Restores the cached probe result so the order of tests does not matter.
        ReflectionHelpers.setStaticField(AdCompatUtil.class, "sIsNewFbNativeListener", AdCompatUtil.UNDEFINED);
    }

    @Test
    public void probeFindsNewListenerAndForwardsEveryCallback() {
        // The first call runs the real probe; with this SDK on the classpath it returns true and
        // caches YES.
        assertTrue(AdCompatUtil.isNewFbNativeListener(app));
        assertEquals(AdCompatUtil.YES,
                (short) ReflectionHelpers.getStaticField(AdCompatUtil.class, "sIsNewFbNativeListener"));

        List<String> calls = new ArrayList<>();
        CapturingNativeAd nativeAd = new CapturingNativeAd();
        AdCompatUtil.setFbNativeCompatListener(app, nativeAd, record(calls));
        nativeAd.mListener.onAdLoaded(nativeAd);
        nativeAd.mListener.onError(nativeAd, AdError.INTERNAL_ERROR);
        nativeAd.mListener.onAdClicked(nativeAd);
        nativeAd.mListener.onLoggingImpression(nativeAd);
        nativeAd.mListener.onMediaDownloaded(nativeAd);
        // One entry per call, in order, shows that every callback is forwarded exactly once and
        // unchanged.
        assertEquals("[loaded, error " + AdError.INTERNAL_ERROR + ", clicked, impression, media]", calls.toString());
    }

    @Test
    public void oldListenerPathReportsInternalErrorWhenSdkLacksIt() {
        // Forcing NO skips the probe. The native ad then never gets a listener, and the compat
        // listener receives a single onError with INTERNAL_ERROR.
        ReflectionHelpers.setStaticField(AdCompatUtil.class, "sIsNewFbNativeListener", AdCompatUtil.NO);
        List<String> calls = new ArrayList<>();
        CapturingNativeAd nativeAd = new CapturingNativeAd();
        AdCompatUtil.setFbNativeCompatListener(app, nativeAd, record(calls));
        assertNull(nativeAd.mListener);
        assertEquals("[error " + AdError.INTERNAL_ERROR + "]", calls.toString());
    }

    @Test
    public void adMobImageIsReadByReflectionOrNull() {
        assertSame(Image.DRAWABLE, AdCompatUtil.getAdMobImageDrawable(new Image()));
        assertNull(AdCompatUtil.getAdMobImageUri(new Image()));
        // An object with no getDrawable method, or a null argument, yields null instead of an
        // exception.
        assertNull(AdCompatUtil.getAdMobImageDrawable("no image"));
        assertNull(AdCompatUtil.getAdMobImageUri(null));
    }
}
