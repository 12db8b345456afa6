/*
 * Reads the Google advertising ID and the limit-ad-tracking flag, and checks whether Play services
 * are available, all by reflection on class names held as strings. Because of this, no
 * compile-time dependency on the Play services classes is needed. fetchAdvertisingInfoSync loads
 * the client class and invokes its static getAdvertisingIdInfo. It then hands the returned info
 * object to two helpers, each of which calls one getter and falls back to a caller-supplied
 * default on any exception. The only static state is the two class-name strings, which are only
 * read.
 */
package com.cs.bd.subscribe.util.gp;

import android.content.Context;

import com.cs.bd.commerce.util.ReflectUtil;
import com.cs.bd.subscribe.util.Logger;

public class GpsHelper {

    /**
     * Status code that isPlayServicesAvailable compares the reflected result against; any other
     * code counts as unavailable.
     */
    public static final int GOOGLE_PLAY_SUCCESS_CODE = 0;

    private static String sPlayServicesUtilClassName = "com.google.android.gms.common.GooglePlayServicesUtil";
    private static String sAdvertisingIdClientClassName = "com.google.android.gms.ads.identifier.AdvertisingIdClient";


    /** Represents Google Ad Id Info (Id and LAT) */
    public static class AdvertisingInfo {
        public final String mAdvertisingId;

        public final boolean mLimitAdTracking;

        public AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
            mAdvertisingId = advertisingId;
            mLimitAdTracking = limitAdTracking;
        }
    }

    /** This should never be called from the UI thread! */
    public static AdvertisingInfo fetchAdvertisingInfoSync(Context context) {
        // A null context returns null before any reflection is attempted.
        if (context == null) {
            return null;
        }

        AdvertisingInfo advertisingInfo = null;
        Object adInfo = null;
        try {
            // If the Play services library is absent, Class.forName throws, and the catch below
            // returns null instead of an AdvertisingInfo.
            Class<?> AdvertisingIdClient = Class.forName(sAdvertisingIdClientClassName);
            adInfo = AdvertisingIdClient
                    .getDeclaredMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
        } catch (Exception exception) {
            Logger.d(new String[]{"Unable to obtain Google AdvertisingIdClient.Info via reflection.",
                    exception.getMessage()});
            return advertisingInfo;
        }

        // Reached only when the reflective call succeeded. A non-null AdvertisingInfo can still
        // carry a null ID, because null is the fallback passed here.
        String id = reflectedGetAdvertisingId(adInfo, null);
        boolean isLAT = reflectedIsLimitAdTrackingEnabled(adInfo, false);
        advertisingInfo = new AdvertisingInfo(id, isLAT);

        return advertisingInfo;
    }

    /**
     * return true represents play services is available.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        boolean isPlayServicesAvailable = false;
        try {
            Class<?> GooglePlayServicesUtil = Class.forName(sPlayServicesUtilClassName);
            Object statusCode = GooglePlayServicesUtil
                    .getDeclaredMethod("isGooglePlayServicesAvailable", Context.class)
                    .invoke(null, context);

            // The null check must come first, because the cast unboxes. A result that is not an
            // Integer throws ClassCastException, which the empty catch turns into false.
            isPlayServicesAvailable = (statusCode != null) && ((int) statusCode == GOOGLE_PLAY_SUCCESS_CODE);
        } catch (Exception ignored) {
        }

        return isPlayServicesAvailable;
    }

    /** Tries invoking Info.getId() */
    static String reflectedGetAdvertisingId(Object adInfo, String defaultValue) {
        String advertisingId;

        try {
            // Any exception, including a ClassCastException when the result is not a String,
            // yields defaultValue.
            advertisingId = (String) ReflectUtil.invokeMethod(adInfo, "getId");
        } catch (Exception ignore) {
            advertisingId = defaultValue;
        }

        return advertisingId;
    }

    /** Tries invoking Info.isLimitAdTrackingEnabled() */
    static boolean reflectedIsLimitAdTrackingEnabled(Object adInfo, boolean defaultValue) {
        boolean isLAT = defaultValue;

        try {
            Boolean reflectedLAT = (Boolean) ReflectUtil.invokeMethod(adInfo, "isLimitAdTrackingEnabled");
            // Unboxing a null Boolean would throw, so a null result keeps the default instead.
            if (reflectedLAT != null) {
                isLAT = reflectedLAT;
            }
        } catch (Exception ignore) {
        }

        return isLAT;
    }
}
