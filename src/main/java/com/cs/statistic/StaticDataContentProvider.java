/*
 * Exposes the statistics tables held by DataBaseHelper through a ContentProvider, mapping four
 * content paths under a configurable authority to table names, and offers call methods that run
 * IdManager's id lookups and external-storage writes inside this provider's process. init must run
 * first: it registers the paths with the static UriMatcher and builds the shared Uri fields, and
 * until then nothing matches, so every query, insert, update and delete returns null or 0.
 * Exceptions from the helper are caught, printed and turned into null or 0.
 */
package com.cs.statistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.statistic.database.DataBaseHelper;

public class StaticDataContentProvider extends ContentProvider {

    private static final String AUTHORITY = "com.cs.statistic.staticsdkprovider";
    public static final String DATA_PATH = "data_new";
    public static final String CTRLINFO_PATH = "ctrlinfo";
    public static final String ACTIVITIES_LIFECYCLE_PATH = "activity_lifecycle";
    public static final String KEY_VALUE_PATH = "key_value";

    /**
     * Match codes for the four paths; each CRUD method maps a code to one table name in its own
     * switch, so adding a path means editing all four switches.
     */
    private static final int CODE_DATA = 1;

    private static final int INFO_DATA = 2;

    private static final int ACTIVITIES_LIFECYCLE_DATA = 3;

    private static final int KEY_VALUE_DATA = 4;

    private DataBaseHelper mHelper;

    /**
     * Shared across instances and filled only by init; calling init again adds entries rather than
     * replacing them, so earlier authorities keep matching.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Authority-only Uri with no path, built by init; the other Uri fields each append one table
     * path.
     */
    public static Uri sCallUrl;

    public static Uri sNewUrl;

    public static Uri sCtrlInfoUrl;

    public static Uri sActivityLifecycleUrl;

    public static Uri sKeyValueUrl;
    public static final String KEY_GO_ID = "go_id";
    public static final String KEY_GA_ID = "ga_id";
    public static final String KEY_ID = "id";
    public static final String KEY_FILE_NAME = "file_name";

    /**
     * Defaults to AUTHORITY but matters only once init runs, since the matcher and Uri fields are
     * built there.
     */
    private static String sAuthority = AUTHORITY;

    public static Uri getUri(String authority,String tableName){
        return new Uri.Builder().scheme("content")
                .authority(authority)
                .appendPath(tableName)
                .build();
    }


    /**
     * Must be called before the provider serves requests: it registers the four paths with
     * sUriMatcher and builds the public Uri fields for the given authority.
     */
    public static void init(String authority){
        sAuthority = authority;

        sUriMatcher.addURI(sAuthority,DATA_PATH, CODE_DATA);
        sUriMatcher.addURI(sAuthority,CTRLINFO_PATH, INFO_DATA);
        sUriMatcher.addURI(sAuthority,ACTIVITIES_LIFECYCLE_PATH, ACTIVITIES_LIFECYCLE_DATA);
        sUriMatcher.addURI(sAuthority,KEY_VALUE_PATH, KEY_VALUE_DATA);

        sNewUrl = new Uri.Builder().scheme("content")
                .authority(sAuthority)
                .appendPath(DATA_PATH)
                .build();
        sCtrlInfoUrl = new Uri.Builder().scheme("content")
                .authority(sAuthority)
                .appendPath(CTRLINFO_PATH)
                .build();
        sActivityLifecycleUrl = new Uri.Builder().scheme("content")
                .authority(sAuthority)
                .appendPath(ACTIVITIES_LIFECYCLE_PATH)
                .build();
        sKeyValueUrl = new Uri.Builder().scheme("content")
                .authority(sAuthority)
                .appendPath(KEY_VALUE_PATH)
                .build();
        sCallUrl = new Uri.Builder().scheme("content")
                .authority(sAuthority)
                .build();
    }




    /**
     * Dispatches on method; the saveIdToSdCard branch needs extras holding file_name and id and
     * returns null, the two getters return a Bundle with the id under go_id or ga_id, and any
     * other method returns null.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if ("saveIdToSdCard".equals(method)) {
            String fileName = extras.getString(KEY_FILE_NAME);
            String id = extras.getString(KEY_ID);
            IdManager.saveIdToSdCard(getContext(), fileName, id);
        } else if ("getGOId".equals(method)) {
            String goId = IdManager.doGetGOId(getContext());
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GO_ID, goId);
            return bundle;
        } else if ("getGoogleAdvertisingId".equals(method)) {
            String gaId = IdManager.doGetGoogleAdvertisingId(getContext());
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GA_ID, gaId);
            return bundle;
        }
        return null;
    }

    /**
     * Returns the helper's deleted-row count, or 0 for an unmatched Uri or a thrown exception.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            try {
                return mHelper.delete(table, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * No MIME type is reported for any Uri.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Returns the request Uri itself, not a per-row Uri, when the helper reports a positive
     * result, else null.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null ) {
            try {
                if (mHelper.insert(table, values) > 0) {
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Opens the shared helper through DataBaseHelper.createInstance; returning true reports a
     * successful start.
     */
    @Override
    public boolean onCreate() {
        mHelper = DataBaseHelper.createInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Refuses with null when StatisticsManager knows the current process name and it differs
        // from the main process name; a null name lets the query through.
        if (StatisticsManager.sCurrentProcessName != null && !StatisticsManager.sCurrentProcessName.equals(StatisticsManager.sMainProcessName)){
            return null;
        }
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        // The returned cursor belongs to the caller, who must close it.
        try {
            if (table == null) {
                return null;
            }
            else {
                return mHelper.query(table, projection, selection, selectionArgs, sortOrder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the helper's updated-row count, or 0 for an unmatched Uri or a thrown exception.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                table = "statistics_new";
                break;
            case INFO_DATA:
                table = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                table = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                table = "key_value";
                break;
            default:
                break;
        }
        if (table != null) {
            try {
                return mHelper.update(table, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
