package com.cs.statistic;

import android.content.Context;

import com.cs.bd.commerce.util.AppUtils;

/** The statistics SDK's entry: the process names and the provider's authority, set once by the Application. */
public class StatisticsManager {

    /** The provider's authority is the app's package name with this suffix. */
    public static final String AUTHORITY_SUFFIX = ".staticsdkprovider";

    static String sCurrentProcessName;

    static String sMainProcessName;

    public static void init(Context context) {
        sMainProcessName = context.getApplicationInfo().processName;
        sCurrentProcessName = AppUtils.getCurrProcessName(context);
        StaticDataContentProvider.init(context.getPackageName() + AUTHORITY_SUFFIX);
    }
}
