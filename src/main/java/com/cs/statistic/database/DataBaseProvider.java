package com.cs.statistic.database;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.cs.statistic.IStatisticsInterface;
import com.cs.statistic.StaticDataContentProvider;
import com.cs.statistic.StatisticsService;
import com.cs.statistic.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The statistics SDK's access to its data from any process: the key_value table and the ids go
 * through StaticDataContentProvider; values shared by the maker's other apps come from their
 * StatisticsService.
 */
public class DataBaseProvider {

    /** The action of StatisticsService, through which the maker's apps find each other's. */
    public static final String ACTION_STATISTICS_SERVICE = StatisticsService.class.getName();

    private static final long BIND_TIMEOUT_SECONDS = 5;

    private final Context mContext;

    public DataBaseProvider(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The value stored under key in the key_value table, or null. */
    public String queryValueByKey(String key) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(StaticDataContentProvider.sKeyValueUrl,
                    new String[]{"value"}, "_key=?", new String[]{key}, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            UtilTool.logStatic("queryValueByKey " + key + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void insertKeyAndValue(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("value", value);
        try {
            mContext.getContentResolver().insert(StaticDataContentProvider.sKeyValueUrl, values);
        } catch (Exception e) {
            UtilTool.logStatic("insertKeyAndValue " + key + ": " + e);
        }
    }

    /**
     * The value that another of the maker's apps keeps under key, asked of its StatisticsService;
     * null when none has it. Waits for the binding, so it is called off the main thread whenever
     * checkIfGetValueFromOtherApps says there are such apps.
     */
    public String getSharedValue(Context context, String key) {
        for (ComponentName service : findOtherServices(context)) {
            String value = getSharedValue(context, service, key);
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    private static String getSharedValue(Context context, ComponentName service, String key) {
        final BlockingQueue<IBinder> binders = new ArrayBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                binders.offer(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(new Intent(ACTION_STATISTICS_SERVICE).setComponent(service),
                    connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            return binder == null ? null : IStatisticsInterface.Stub.asInterface(binder).getSharedValue(key);
        } catch (Exception e) {
            UtilTool.logStatic("getSharedValue " + service + ": " + e);
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                UtilTool.logStatic("unbind " + service + ": " + e);
            }
        }
    }

    /** The GO id as the provider's process keeps it (call "getGOId"), or null if it cannot be asked. */
    public String getGOId() {
        return callProvider("getGOId", StaticDataContentProvider.KEY_GO_ID);
    }

    /** The Google advertising id as the provider's process keeps it, or null if it cannot be asked. */
    public String getGoogleAdvertisingId() {
        return callProvider("getGoogleAdvertisingId", StaticDataContentProvider.KEY_GA_ID);
    }

    private String callProvider(String method, String key) {
        try {
            Bundle bundle = mContext.getContentResolver().call(StaticDataContentProvider.sCallUrl, method, null, null);
            return bundle == null ? null : bundle.getString(key);
        } catch (Exception e) {
            UtilTool.logStatic(method + ": " + e);
            return null;
        }
    }

    /** Whether other apps of the maker are installed whose StatisticsService shares values. */
    public static boolean checkIfGetValueFromOtherApps(Context context) {
        return !findOtherServices(context).isEmpty();
    }

    private static List<ComponentName> findOtherServices(Context context) {
        List<ComponentName> services = new ArrayList<>();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(new Intent(ACTION_STATISTICS_SERVICE), 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                ServiceInfo service = info.serviceInfo;
                if (service != null && !context.getPackageName().equals(service.packageName)) {
                    services.add(new ComponentName(service.packageName, service.name));
                }
            }
        }
        return services;
    }
}
