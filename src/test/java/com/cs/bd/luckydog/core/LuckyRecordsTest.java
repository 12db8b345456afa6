/*
 * Tests the local state kept beside the lucky-dog screens: control flags and times, per-day event
 * and lottery-refresh counts, the reward broadcasts delivered to the Unity game, and the StateCtrl
 * state machine. The config values are written through one Configs object and read back through a
 * fresh getInstance, so they are stored, not only held in memory. Day boundaries come from
 * TimeUtils.getDayStart, so counts restart when the day changes.
 */
package com.cs.bd.luckydog.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import flow.frame.util.StateCtrl;
import flow.frame.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class LuckyRecordsTest {

    @Test
    public void localRecordsStartAgainEachDay() {
        Context context = RuntimeEnvironment.getApplication();
        Configs.CtrlConfig ctrl = Configs.getInstance(context).getCtrlConfig();
        // The once-only auto-open flag starts false and stays set once it has been marked.
        assertFalse(ctrl.isOnceAutoOpenLottery());
        ctrl.setOnceAutoOpenLottery();
        assertTrue(Configs.getInstance(context).getCtrlConfig().isOnceAutoOpenLottery());
        ctrl.saveLastLotteryTime(2, 1234L);
        assertEquals(1234L, ctrl.getLastLotteryTime(2));
        ctrl.addSlotAllCount();
        ctrl.addSlotAllCount();
        assertEquals(2, ctrl.getSlotAllCount());

        Configs.EarnConfig earn = Configs.getInstance(context).getEarnConfig();
        long dayStart = TimeUtils.getDayStart(System.currentTimeMillis());
        // Adding 36 hours and taking that day's start lands on the next day's start, even when a
        // day is 23 or 25 hours long.
        long nextDayStart = TimeUtils.getDayStart(dayStart + TimeUnit.HOURS.toMillis(36));
        long lastMinute = nextDayStart - 60000;
        earn.addEventRecordAndGet(dayStart + 1, 1);
        // Two plays of event 1 on the same day count 2. The record's day is the day start of the
        // play time.
        assertEquals(2, earn.addEventRecordAndGet(lastMinute, 1));
        assertEquals(Long.valueOf(dayStart), earn.getEventRecord(lastMinute, 1).first);
        // Counts are kept per event, so event 3 has none.
        assertEquals(0, earn.getEventTodayCount(lastMinute, 3));
        long nextDay = nextDayStart + 60000;
        // On the next day event 1's count starts again from 0.
        assertEquals(0, earn.getEventTodayCount(nextDay, 1));
        assertEquals(1, earn.addEventRecordAndGet(nextDay, 1));

        Lottery cash = Lottery.get("cash");
        assertEquals(1, earn.addLotteryRefreshRecordAndGet(lastMinute, cash));
        // Refresh counts are kept per lottery kind and per day, as the gem and next-day counts
        // show.
        assertEquals(2, earn.addLotteryRefreshRecordAndGet(lastMinute, cash));
        assertEquals(1, earn.addLotteryRefreshRecordAndGet(lastMinute, Lottery.get("gem")));
        assertEquals(1, earn.addLotteryRefreshRecordAndGet(nextDay, cash));
        assertFalse(Lottery.getDarkImgList().contains(cash.mHitImg));
    }

    @Test
    public void rewardsReachTheGame() {
        // Sets up the game activity that the receivers deliver messages to.
        Robolectric.setupActivity(UnityPlayerActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        // The first result has no award and the second has a token worth 5, so the first award is
        // the token.
        RaffleResp resp = RaffleResp.from("{\"now\":1,\"results\":[{\"event\":{\"id\":2},\"ticket\":\"t\"},"
                + "{\"event\":{\"id\":100},\"ticket\":\"u\",\"award\":{\"type\":\"token\",\"value\":5}}]}");
        RewardBroadcastReceiver.send(context, resp.getFirstAward(), 3);
        ShadowLooper.idleMainLooper();
        // The last Unity message holds the target, the method and the JSON payload, which carries
        // the scene and value.
        assertEquals("OnReward", UnityPlayer.lastMessage[1]);
        assertTrue(UnityPlayer.lastMessage[2], UnityPlayer.lastMessage[2].contains("\"scene\":3"));
        assertTrue(UnityPlayer.lastMessage[2].contains("\"value\":5"));

        // A token forced to 9 goes to the slot method on the LuckyDog object with scene 4.
        SlotBroadcastReceiver.send(context, resp.getFirstAward().forceToken(9), 4);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{"LuckyDog", "OnSlotReward"}, new String[]{UnityPlayer.lastMessage[0],
                UnityPlayer.lastMessage[1]});
        assertTrue(UnityPlayer.lastMessage[2].contains("\"scene\":4"));
        assertTrue(UnityPlayer.lastMessage[2].contains("\"value\":9"));
    }

    /**
     * A state that counts its starts and logs each start, with its data, and each stop into a
     * shared list.
     */
    static class Mark extends StateCtrl.State {
        final List<String> mLog;
        final String mName;
        int mVisits;

        Mark(List<String> log, String name) {
            mLog = log;
            mName = name;
        }

        @Override
        public void onStart(Object data) {
            mVisits++;
            mLog.add("start " + mName + " " + data);
        }

        @Override
        public void onStop() {
            mLog.add("stop " + mName);
        }
    }

    /**
     * A separate class, so the factory can build a distinct instance for the idle state.
     */
    static class Idle extends Mark {
        Idle(List<String> log) {
            super(log, "idle");
        }
    }

    @Test
    public void stateCtrlKeepsEachStateBetweenVisits() {
        final List<String> log = new ArrayList<>();
        StateCtrl<Mark> ctrl = new StateCtrl<>(new StateCtrl.Factory<Mark>() {
            @Override
            public Mark make(Class<? extends Mark> clazz) {
                // Builds an Idle only for Idle.class. Every other class asked for gets a running
                // Mark.
                return clazz == Idle.class ? new Idle(log) : new Mark(log, "running");
            }
        });
        ctrl.start(Idle.class, null);
        Mark idle = ctrl.getCurrent();
        ctrl.moveTo(Mark.class, 1);
        ctrl.moveTo(Idle.class, null);
        // Going back to idle reuses the first instance, so it has been started twice. Each move
        // stops the old state before starting the new one.
        assertSame(idle, ctrl.getCurrent());
        assertEquals(2, idle.mVisits);
        assertEquals("[start idle null, stop idle, start running 1, stop running, start idle null]", log.toString());
    }
}
