/*
 * Stores request counters in one SQLite table, keyed by GAID and dilute position, through the
 * shared AdDataBaseHelper taken in the constructor. Each row pairs a request count and the start
 * time of the current hour window with a GAID and a dilute position. Each write runs in its own
 * transaction, and each read closes its cursor before returning. Insert never checks for an
 * existing row with the same GAID and position, so keeping one row per pair relies on updating
 * once queryReqCountBean finds a row. Failures are logged or printed, never thrown: writes report
 * false, and reads return an empty list or null.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBeanAdsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 对内部数据库操作表MOPUB_REQ_COUNT_TABLE_ADSDK的封装类</br>
 * 
 *
 */
public class ReqCountTableAdSdk{

		/** 表名 */
		public static final String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE_ADSDK";
		/** 请求次数 */
		public static final String CONFIG_REQ_SHOW_COUNT = "req_showCount";
		/** 最近一小时的开始时间 */
		public static final String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
		/** 用户的GAID */
		public static final String CONFIG_GA_ID = "gaid";
		/** 分流位 */
		public static final String CONFIG_DILUUTE_POSITION = "dilute_position";
		
		/** 构建表的语句 */
		public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" 
				+ CONFIG_REQ_SHOW_COUNT		   + " TEXT, "
				+ CONFIG_LAST_ONE_HOUR_TIME    + " NUMERIC, "
				+ CONFIG_GA_ID + " TEXT, "
				+ CONFIG_DILUUTE_POSITION + " INTEGER"
				+ ")";
		
		/**
		 * Created lazily by getInstance under the class lock, so the Context passed on the first
		 * call decides which helper is kept, and later Context arguments are ignored.
		 */
		private static ReqCountTableAdSdk sInstance;
		
		private AdDataBaseHelper mDatabaseHelper;
		
		public ReqCountTableAdSdk(Context context) {
			super();
			mDatabaseHelper = AdDataBaseHelper.getInstance(context);
		}
		
		public static ReqCountTableAdSdk getInstance(Context context) {
			synchronized (ReqCountTableAdSdk.class) {
				if (sInstance == null) {
					sInstance = new ReqCountTableAdSdk(context);
				}
				return sInstance;
			}
		}
		
		/**
		 * Adds a new row without looking for an existing one, so repeated calls for the same GAID
		 * and position leave duplicates. The result is true when nothing threw, since the row id
		 * returned by insert is not checked. A null bean fails inside the try, is logged, and
		 * gives false.
		 */
		public boolean insertReqCountBean(MopubReqCountBeanAdsdk reqCountBean) {
			SQLiteDatabase db = null;
			boolean result = false;
			try {
				db = mDatabaseHelper.getWritableDatabase();
				db.beginTransaction();
				ContentValues values = new ContentValues();
				values.put(CONFIG_REQ_SHOW_COUNT, reqCountBean.getReqCount());
				values.put(CONFIG_LAST_ONE_HOUR_TIME, reqCountBean.getLastOneHourBeginTime());
				values.put(CONFIG_GA_ID, reqCountBean.getGaid());
				values.put(CONFIG_DILUUTE_POSITION, reqCountBean.getPosition());
				db.insert(TABLE_NAME, null, values);
				// Marking success before endTransaction is what commits; an exception that skips
				// this line makes the finally block roll the insert back.
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.insertReqCountBean Exception:" + e);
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
		 * Returns every row whose dilute position equals the argument, bound as a string, so
		 * position 3 becomes "3". On an exception the rows already read are kept and returned;
		 * with no match the list is empty, never null.
		 */
		public List<MopubReqCountBeanAdsdk> queryAllReqCountBean(int position) {
			Cursor cursor = null;
			List<MopubReqCountBeanAdsdk> result = new ArrayList<MopubReqCountBeanAdsdk>();
			try {
				cursor = mDatabaseHelper.query(TABLE_NAME, new String[] { CONFIG_REQ_SHOW_COUNT,
						CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID, CONFIG_DILUUTE_POSITION }, " " + CONFIG_DILUUTE_POSITION + " = ?", new String[] {position + ""}, null, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					MopubReqCountBeanAdsdk reqCountBean = new MopubReqCountBeanAdsdk(
							cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)), cursor.getLong(cursor
									.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)), cursor.getString(cursor
									.getColumnIndex(CONFIG_GA_ID)), cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION)));
					result.add(reqCountBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the cursor even when building a bean throws part
				// way.
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
		
		/**
		 * Uses the same column mapping as queryAllReqCountBean but no selection, so rows for every
		 * position and GAID come back.
		 */
		public List<MopubReqCountBeanAdsdk> queryAllReqCountBeanNoPos() {
			Cursor cursor = null;
			List<MopubReqCountBeanAdsdk> result = new ArrayList<MopubReqCountBeanAdsdk>();
			try {
				cursor = mDatabaseHelper.query(TABLE_NAME, new String[] { CONFIG_REQ_SHOW_COUNT,
						CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID, CONFIG_DILUUTE_POSITION }, null, null, null, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					MopubReqCountBeanAdsdk reqCountBean = new MopubReqCountBeanAdsdk(
							cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)), cursor.getLong(cursor
									.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)), cursor.getString(cursor
									.getColumnIndex(CONFIG_GA_ID)), cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION)));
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
		 * Looks up the row for one GAID and position. If duplicates exist, only the first row the
		 * cursor yields is returned; null means either no match or a failed query.
		 */
		public MopubReqCountBeanAdsdk queryReqCountBean(String gaid, int position) {
			Cursor cursor = null;
			MopubReqCountBeanAdsdk result = null;
			try {
				cursor = mDatabaseHelper.query(TABLE_NAME, new String[] { CONFIG_REQ_SHOW_COUNT,
						CONFIG_LAST_ONE_HOUR_TIME, CONFIG_GA_ID, CONFIG_DILUUTE_POSITION }, " " + CONFIG_GA_ID + " =? and " + CONFIG_DILUUTE_POSITION + " =? ", new String[] {gaid, position+""}, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					result = new MopubReqCountBeanAdsdk(cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)), cursor.getLong(cursor
							.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)), cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID)), cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION)));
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
		 * Rewrites all four columns of every row matching the bean's GAID and position, so in
		 * effect only the count and hour start change. True means nothing threw, even if no row
		 * matched, and a missing row is not created here. A null bean gives false without opening
		 * the database.
		 */
		public boolean updateReqCountBean(MopubReqCountBeanAdsdk reqCountBean) {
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
					values.put(CONFIG_DILUUTE_POSITION, reqCountBean.getPosition());
					db.update(TABLE_NAME, values, " " + CONFIG_GA_ID + " =? and " + CONFIG_DILUUTE_POSITION + " =? ",
							new String[] { reqCountBean.getGaid(), reqCountBean.getPosition() + "" });
					db.setTransactionSuccessful();
					result = true;
				} catch (Exception e) {
					LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.update Exception:" + e);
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
