/*
 * Keeps one SQLite helper per process for "ad_sdk.db". It creates the two request-count tables
 * from the SQL that ReqCountTableChargeLocker and ReqCountTableAdSdk supply. query opens a
 * readable database and passes its arguments straight through to SQLiteDatabase.query.
 */
package com.cs.bd.mopub.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告SDK的内部数据库, 保存mopub请求次数的两张表
 */
public class AdDataBaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "ad_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private static AdDataBaseHelper sInstance;

    private AdDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized AdDataBaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the process-wide helper holds no activity.
            sInstance = new AdDataBaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ReqCountTableChargeLocker.CREATE_TABLE_SQL);
        db.execSQL(ReqCountTableAdSdk.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only runs the create statements again, and drops nothing first.
        onCreate(db);
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }
}
