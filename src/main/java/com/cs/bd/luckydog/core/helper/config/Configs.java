package com.cs.bd.luckydog.core.helper.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.cs.bd.luckydog.core.db.earn.Lottery;

import flow.frame.util.TimeUtils;

/**
 * The lucky-dog module's local records, kept in SharedPreferences: the control flags and times
 * (getCtrlConfig) and the day's counts of each event and card kind (getEarnConfig).
 */
public class Configs {

    private static final String PREFS = "luckydog_configs";
    private static Configs sInstance;

    private final Context mContext;
    private final CtrlConfig mCtrlConfig;
    private final EarnConfig mEarnConfig;

    private Configs(Context context) {
        mContext = context;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mCtrlConfig = new CtrlConfig(prefs);
        mEarnConfig = new EarnConfig(prefs);
    }

    /** The records of the application that the context belongs to. */
    public static synchronized Configs getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new Configs(app);
        }
        return sInstance;
    }

    public CtrlConfig getCtrlConfig() {
        return mCtrlConfig;
    }

    public EarnConfig getEarnConfig() {
        return mEarnConfig;
    }

    public static class CtrlConfig {

        private final SharedPreferences mPrefs;

        CtrlConfig(SharedPreferences prefs) {
            mPrefs = prefs;
        }

        /** Whether the first scratch card has been opened by itself once. */
        public boolean isOnceAutoOpenLottery() {
            return mPrefs.getBoolean("once_auto_open_lottery", false);
        }

        public void setOnceAutoOpenLottery() {
            mPrefs.edit().putBoolean("once_auto_open_lottery", true).apply();
        }

        /** When the event's card was last scratched (server time); -1 clears it. */
        public void saveLastLotteryTime(int eventId, long time) {
            mPrefs.edit().putLong("last_lottery_time_" + eventId, time).apply();
        }

        /** When the event's card was last scratched, or -1. */
        public long getLastLotteryTime(int eventId) {
            return mPrefs.getLong("last_lottery_time_" + eventId, -1L);
        }

        public synchronized void addSlotAllCount() {
            mPrefs.edit().putInt("slot_all_count", getSlotAllCount() + 1).apply();
        }

        /** The slot spins claimed of all time. */
        public int getSlotAllCount() {
            return mPrefs.getInt("slot_all_count", 0);
        }
    }

    /**
     * Day counts: each is kept with the start of its day, and a count of an earlier day reads as
     * none.
     */
    public static class EarnConfig {

        private final SharedPreferences mPrefs;

        EarnConfig(SharedPreferences prefs) {
            mPrefs = prefs;
        }

        /** The day's start and the event's plays that day, for the day of now. */
        public Pair<Long, Integer> getEventRecord(long now, int eventId) {
            return read("event_record_" + eventId, now);
        }

        public int getEventTodayCount(long now, int eventId) {
            return getEventRecord(now, eventId).second;
        }

        /** Counts a play of the event on the day of now; returns the day's count. */
        public int addEventRecordAndGet(long now, int eventId) {
            return add("event_record_" + eventId, now);
        }

        /** Counts a refresh of a card of the kind on the day of now; returns the day's count. */
        public int addLotteryRefreshRecordAndGet(long now, Lottery lottery) {
            return add("lottery_refresh_" + lottery.getTabCategory(), now);
        }

        private Pair<Long, Integer> read(String key, long now) {
            long dayStart = TimeUtils.getDayStart(now);
            String[] record = mPrefs.getString(key, "0,0").split(",");
            int count = Long.parseLong(record[0]) == dayStart ? Integer.parseInt(record[1]) : 0;
            return Pair.create(dayStart, count);
        }

        private synchronized int add(String key, long now) {
            Pair<Long, Integer> record = read(key, now);
            int count = record.second + 1;
            mPrefs.edit().putString(key, record.first + "," + count).apply();
            return count;
        }
    }
}
