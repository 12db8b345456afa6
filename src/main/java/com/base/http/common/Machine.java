/*
 * Static helpers that read device, app, locale and network facts from Android system services. Two
 * pieces of state last across calls: the channel metadata key, set by setChannel and read by
 * getChannel, and a device ID that is stored once in a private SharedPreferences file and reused
 * afterwards. Network detection goes through getNetworkType, which classifies the active
 * connection as Wi-Fi or, for mobile, asks getMobileNetwork for a 2G/3G/4G bucket;
 * getNetworkTypeString then turns that code into a label. Many lookups return an empty string, -1
 * or UNKNOWN instead of throwing when a service or package entry is missing.
 */
package com.base.http.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Machine {

    /**
     * Private preferences file that holds the persisted device ID under the DEVICE_ID key.
     */
    private final static String FILE_NAME = "services_app_machine";

    private final static String DEVICE_ID = "device_id";

    private final static int DEVICE_TYPE = 1;

    /**
     * Codes produced by getNetworkType and getMobileNetwork; getNetworkTypeString maps each one to
     * its label.
     */
    private final static int NETWORKTYPE_UNKNOWN = 0;
    private final static int NETWORKTYPE_2G = 1;
    private final static int NETWORKTYPE_3G = 2;
    private final static int NETWORKTYPE_4G = 3;
    private final static int NETWORKTYPE_WIFI = 4;
    /**
     * Name of the manifest metadata key that holds the channel. While it is empty, getChannel
     * skips the lookup and returns its default.
     */
    private static String sChannel = "";

    /**
     * Returns the manifest versionCode, or -1 when there is no package manager or the package
     * cannot be found.
     */
    public static int getAppVersion(Context context) {
        int versionCode = -1;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * Looks up the metadata value under the key from setChannel and turns it into text; an integer
     * 305, for example, becomes "305". With no key set, no matching entry or an empty value, it
     * returns "200".
     */
    public static String getChannel(Context context) {

        String channel = "";
        PackageManager pm = context.getPackageManager();
        if (!TextUtils.isEmpty(sChannel) && pm != null) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if ((appInfo != null) && (appInfo.metaData != null) && (appInfo.metaData.get(sChannel) != null)) {
                    channel = String.valueOf(appInfo.metaData.get(sChannel));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        channel = TextUtils.isEmpty(channel) ? "200" : channel;
        channel = "" + channel;
        return channel;
    }

    public static String getCountry(Context context) {
        // The country comes from the configuration locale and can be empty if the locale has none.
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.toUpperCase();
    }

    /**
     * Prefers the SIM's ISO country. When the value holds a comma, the first non-blank of its
     * first two parts wins: "us,ca" gives "US" and " ,ca" gives "CA". Otherwise the whole value is
     * upper-cased, and a null or empty value falls back to getCountry.
     */
    public static String getCountryFromSim(Context context) {
        String simCountry = "";
        try {
            // Any failure here, such as a missing telephony service, leaves simCountry empty and
            // so triggers the locale fallback below.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            simCountry = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        if (simCountry != null && !simCountry.trim().equals("")) {
            if (simCountry.contains(",")) {
                String[] strs = simCountry.split(",");
                if (strs.length > 1) {
                    if (strs[0] != null && !strs[0].trim().equals("")) {
                        return strs[0].toUpperCase();
                    } else if (strs[1] != null && !strs[1].trim().equals("")) {
                        return strs[1].toUpperCase();
                    }
                }
            }
        }
        simCountry = TextUtils.isEmpty(simCountry) ? getCountry(context) : simCountry;
        return simCountry.toUpperCase();
    }

    /**
     * Returns the stored ID if there is one. Otherwise it takes ANDROID_ID, or a random UUID when
     * that is null or empty, and saves the result so later calls return the same value even if
     * ANDROID_ID changes. A null context gives "".
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ((deviceId == null || deviceId.equals(""))) {
                deviceId = UUID.randomUUID().toString();
            }
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new value for later reads.
            preferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static int getDeviceType() {
        return DEVICE_TYPE;
    }

    /**
     * Language code from the configuration locale, lower-cased.
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.toLowerCase();
    }

    /**
     * 获取移动网络的类型
     */
    private static int getMobileNetwork(Context context) {
        // Only reached from getNetworkType, whose catch absorbs any failure here, such as a null
        // telephony manager.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = NETWORKTYPE_UNKNOWN;

        // 1xRTT, CDMA, EDGE, GPRS and iDEN count as 2G. The EVDO variants, the HSPA family, UMTS
        // and eHRPD count as 3G. LTE counts as 4G, and any other radio type counts as unknown.
        switch (telephonyManager.getNetworkType()) {

            // ~ 10-20 kbps
            // 2G 移动和联通的2G为GPRS或EGDE，电信的2G为CDMA
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN: // 8.25 kbps
            {
                networkType = NETWORKTYPE_2G;
                break;
            }

            // ~ 400-1000 kbps
            // 3G 移动和联通的3G为HSDPA等（统称为3.5G），电信的3G为EVDO
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                networkType = NETWORKTYPE_3G;
                break;
            }

            // ~1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EHRPD: // api level
                // 11
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // api level 9
            case TelephonyManager.NETWORK_TYPE_HSPAP: // api level 13
            {
                networkType = NETWORKTYPE_3G;
                break;
            }

            // ~10+ Mbps
            case TelephonyManager.NETWORK_TYPE_LTE: // api level 11
            {
                networkType = NETWORKTYPE_4G;
                break;
            }

            default:
                networkType = NETWORKTYPE_UNKNOWN;
                break;
        }

        return networkType;
    }

    /**
     * Registered operator name from the telephony service; gives "" for a null context, a missing
     * service or any exception.
     */
    public static String getNetworkOperatorName(Context context) {
        if (context != null) {
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    return mTelephonyManager.getNetworkOperatorName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * 获取当前的网络类型，使用常量NETWORKTYPE来标识
     */
    private static int getNetworkType(Context context) {
        // Returns UNKNOWN for a null context, a missing connectivity service, no active network, a
        // network that is not connected, or any exception. Only the type names WIFI and MOBILE,
        // matched ignoring case, are classified.
        try {
            if (context == null) {
                return NETWORKTYPE_UNKNOWN;
            }
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return NETWORKTYPE_UNKNOWN;
            }
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORKTYPE_UNKNOWN;
            }
            String name = info.getTypeName();

            if (name.equalsIgnoreCase("WIFI")) {
                return NETWORKTYPE_WIFI;
            } else if (name.equalsIgnoreCase("MOBILE")) {
                return getMobileNetwork(context);
            }
        } catch (Exception e) {
        }
        return NETWORKTYPE_UNKNOWN;
    }

    /**
     * Maps the code to a label; for example, an LTE connection gives code 3, which becomes "4G".
     * Any code not listed becomes "UNKNOWN".
     */
    public static String getNetworkTypeString(Context context) {
        String result;
        switch (getNetworkType(context)) {
            case NETWORKTYPE_WIFI:
                result = "WIFI";
                break;
            case NETWORKTYPE_2G:
                result = "2G";
                break;

            case NETWORKTYPE_3G:
                result = "3G";
                break;
            case NETWORKTYPE_4G:
                result = "4G";
                break;
            default:
                result = "UNKNOWN";
        }
        return result;
    }

    public static String getPackageName(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Returns the SIM operator name only when the SIM state is READY, otherwise "".
     */
    public static String getSimOperatorName(Context context) {
        if (context != null) {
            try {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null && mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    return mTelephonyManager.getSimOperatorName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss on a 24-hour clock in the default time zone,
     * building a new formatter on each call.
     */
    public static String getSystemTime() {
        long curr = System.currentTimeMillis();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(curr);
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone(Context context) {
        // Short display name of the default zone in its standard-time form, because the daylight
        // flag is false.
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Returns the manifest versionName, or "" when there is no package manager or the package
     * cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Tests isAvailable on the active network, while getNetworkType requires isConnected, so the
     * two checks are not the same test.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cs = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cs.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Changes the key that every later getChannel call reads.
     */
    public static void setChannel(String channel){
        Machine.sChannel = channel;

    }
}
