/*
 * Defines four tables: statistics_new, ctrl_info, activity_lifecycle and key_value. createInstance
 * must run before getInstance, which returns null until then. Every access goes through
 * getWritableDatabase, so the first read or write opens the file and creates it if it is missing.
 * Each statement is CREATE TABLE IF NOT EXISTS, so running onCreate again only adds missing
 * tables, which onUpgrade relies on.
 */
package com.cs.statistic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The statistics SDK's database: the tables behind StaticDataContentProvider. */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "statistics.db";
    private static final int DB_VERSION = 1;

    private static final String CREATE_STATISTICS_NEW = "CREATE TABLE IF NOT EXISTS statistics_new ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, funid INTEGER, data TEXT, time INTEGER)";
    private static final String CREATE_CTRL_INFO = "CREATE TABLE IF NOT EXISTS ctrl_info ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, bn TEXT, data TEXT, time INTEGER)";
    private static final String CREATE_ACTIVITY_LIFECYCLE = "CREATE TABLE IF NOT EXISTS activity_lifecycle ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, state TEXT, time INTEGER)";
    /**
     * _key has no unique constraint, so inserting the same key twice keeps two rows.
     */
    private static final String CREATE_KEY_VALUE = "CREATE TABLE IF NOT EXISTS key_value ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT, value TEXT)";

    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** Opens the database for this process (the provider's onCreate); later getInstance() gives it. */
    public static synchronized DataBaseHelper createInstance(Context context) {
        // Each call makes a new helper and replaces the stored one, so getInstance returns the
        // latest.
        sInstance = new DataBaseHelper(context.getApplicationContext());
        return sInstance;
    }

    public static synchronized DataBaseHelper getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STATISTICS_NEW);
        db.execSQL(CREATE_CTRL_INFO);
        db.execSQL(CREATE_ACTIVITY_LIFECYCLE);
        db.execSQL(CREATE_KEY_VALUE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables that already exist are left as they are; only missing ones are added.
        onCreate(db);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads also use the writable database, so a first query can create the file. No grouping
        // or having clause is applied.
        return getWritableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 on error. With no null-column hack, empty values cannot be
        // inserted.
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed. A null selection updates every row.
        return getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        // A null selection removes every row of the table.
        return getWritableDatabase().delete(table, selection, selectionArgs);
    }
}
