/*
 * Keeps request counters keyed by GAID alone in a SQLite table, storing each count with the start
 * time of the current hour window, through the shared AdDataBaseHelper obtained in the
 * constructor. The layout matches the dilute-position table but has no position column. Each write
 * runs in a transaction and reports false on failure. Reads close their cursor and return an empty
 * list or null instead of throwing.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对内部数据库操作表MOPUB_REQ_COUNT_TABLE的封装类</br>
 *
 */
public class ReqCountTableChargeLocker {

	/** 表名 */
	public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE";
	/** 请求次数 */
	public static final String CONFIG_REQ_SHOW_COUNT = "req_showCount";
	/** 最近一小时的开始时间 */
	public static final String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
	/** 用户的GAID */
	public static final String CONFIG_GA_ID = "gaid";

	/** 构建表的语句 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ CONFIG_REQ_SHOW_COUNT + " TEXT, " + CONFIG_LAST_ONE_HOUR_TIME + " NUMERIC, " + CONFIG_GA_ID + " TEXT" + ")";

	/**
	 * Set once by getInstance under the class lock; whichever Context arrives first supplies the
	 * helper.
	 */
	private static ReqCountTableChargeLocker sInstance;

	private AdDataBaseHelper mDatabaseHelper;

	public ReqCountTableChargeLocker(Context context) {
		super();
		mDatabaseHelper = AdDataBaseHelper.getInstance(context);
	}

	public static ReqCountTableChargeLocker getInstance(Context context) {
		synchronized (ReqCountTableChargeLocker.class) {
			if (sInstance == null) {
				sInstance = new ReqCountTableChargeLocker(context);
			}
			return sInstance;
		}
	}

	/**
	 * Inserts a fresh row every time, so a second call with the same GAID leaves two rows. True
	 * only means nothing threw, since the row id from insert is not checked, and a null bean ends
	 * in a logged exception and false.
	 */
	public boolean insertReqCountBean(MopubReqCountBean reqCountBean) {
		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = mDatabaseHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
			values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
			values.put(CONFIG_GA_ID, reqCountBean.getGaid());
			db.insert(TABLE_NAME, null, values);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.insertReqCountBean Exception:" + e);
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads every row with no filter. If reading fails part way, the beans already built are still
	 * returned.
	 */
	public List<MopubReqCountBean> queryAllReqCountBean() {
		Cursor cursor = null;
		List<MopubReqCountBean> result = new ArrayList<MopubReqCountBean>();
		try {
			cursor = mDatabaseHelper.query(TABLE_NAME, new String[] { CONFIG_REQ_SHOW_COUNT,
					CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID }, null, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				MopubReqCountBean reqCountBean = new MopubReqCountBean(
						cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)), cursor.getLong(cursor
								.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)), cursor.getString(cursor
								.getColumnIndex(CONFIG_GA_ID)));
				result.add(reqCountBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Appending an empty string turns a null gaid into the text "null", so the query then matches
	 * only rows stored with that text. When several rows share the GAID, only the first is mapped.
	 */
	public MopubReqCountBean queryReqCountBean(String gaid) {
		Cursor cursor = null;
		MopubReqCountBean result = null;
		try {
			cursor = mDatabaseHelper.query(TABLE_NAME, new String[] { CONFIG_REQ_SHOW_COUNT,
					CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID }, " " + CONFIG_GA_ID + " = ?", new String[] { gaid + "" },
					null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				result = new MopubReqCountBean(
						cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
						cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
						cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Overwrites count, hour start and GAID on every row whose GAID equals the bean's. The result
	 * is true even if no row matched, so absent rows must be inserted separately; a null bean
	 * gives false.
	 */
	public boolean updateReqCountBean(MopubReqCountBean reqCountBean) {
		boolean result = false;
		if (reqCountBean != null) {
			SQLiteDatabase db = null;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.beginTransaction();

				ContentValues values = new ContentValues();
				values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
				values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
				values.put(CONFIG_GA_ID, reqCountBean.getGaid());
				db.update(TABLE_NAME, values, " " + CONFIG_GA_ID + " =? ", new String[] { reqCountBean.getGaid() });
				// Without this call, endTransaction in the finally block rolls the update back.
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.update Exception:" + e);
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	
	
}
