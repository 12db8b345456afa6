/*
 * Static helpers that read device facts for reporting: API-level flags, Android ID, language,
 * country, screen size and density. Most of them fall back to a fixed string when the platform
 * gives nothing.
 */
package com.cs.bd.buychannel.buyChannel.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class SystemUtils {


    /**
     * Each flag is true when the running API level is at or above the named version code, and is
     * fixed when the class loads.
     */
    public static final boolean IS_SDK_ABOVE_M = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean IS_SDK_ABOVE_L = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean IS_SDK_ABOVE_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean IS_SDK_ABOVE_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean IS_SDK_ABOVE_GBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;//2.3 以上版本 高版本
    public static final boolean IS_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final int VERSION_CODES_FROYO = Build.VERSION_CODES.FROYO; //8


    public static int getEntranceId() {
        return 1;
    }

    public static String getAndroidId(final Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null or empty ID is replaced by the fixed marker, so callers always get non-empty
        // text.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "UNABLE-TO-RETRIEVE";

        }
        return androidId;
    }

    /**
     * @return 语言环境
     * 无法获取返回en
     */
    public static String getLanguage(Context context) {
        String language = null;
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to en when the default locale has no language or the lookup threw; otherwise
        // the code is passed through StringUtils.toLowerCase.
        if (TextUtils.isEmpty(language)) {
            language = "en";//默认为en
        } else {
            language = StringUtils.toLowerCase(language);
        }
        return language;
    }

    /**
     * @return 地区
     * 无法获取返回ZZ
     */
    public static String getLocal(Context context) {
        // Order of preference is the SIM country, then the default locale's country, both
        // uppercased, then ZZ; for example, an empty SIM country on a device set to fr_FR gives
        // FR.
        String local = getSimCountry(context);
        if (TextUtils.isEmpty(local)) {
            local = Locale.getDefault().getCountry().toUpperCase();
        }
        if (TextUtils.isEmpty(local)) {
            local = "ZZ";
        }

        if (local == null) {
            local = "error";
        }
        return local;
    }

    public static String getSimCountry(Context context) {
        try {
            // Any exception from the telephony service is swallowed and reported as null, which
            // getLocal treats like an empty country.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getSimCountryIso().toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDisplay(Context context) {
        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
        int w = display.widthPixels;
        int h = display.heightPixels;
        // Width and height in pixels joined by an asterisk, for example 1080*1920.
        return w + "*" + h;
    }

    public static String getDpi(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // When no window manager or display is available, the metrics stay unfilled and their
        // densityDpi is returned as is.
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            display.getMetrics(metrics);
        }
        return String.valueOf(metrics.densityDpi);
    }
}
