/*
 * Serves IStatisticsInterface binder calls for StatisticsService by reading key_value rows through
 * the DataBaseHelper singleton.
 */
package com.cs.statistic;

import android.database.Cursor;

import com.cs.statistic.database.DataBaseHelper;

class StatisticsInterfaceStub extends IStatisticsInterface.Stub {
    final StatisticsService mService;

    StatisticsInterfaceStub(StatisticsService service) {
        mService = service;
    }

    /**
     * Returns the value column of the first row whose _key equals key, or null when the helper
     * doesn't exist yet, no row matches or the query throws; the cursor is closed in finally.
     */
    @Override
    public String getSharedValue(String key) {
        String value = null;
        Cursor cursor = null;
        try {
            DataBaseHelper helper = DataBaseHelper.getInstance();
            if (helper == null) {
                return null;
            }
            cursor = helper.query("key_value", new String[]{"value"}, "_key=?", new String[]{key}, null);
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }
}
