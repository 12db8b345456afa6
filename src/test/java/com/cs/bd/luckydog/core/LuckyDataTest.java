/*
 * Drives the lucky-dog network actions and the lottery and slot helpers against a local
 * LuckyServer, started fresh for each test. Tests change the server's events, prizes, weights,
 * limits and credit to force wins, misses, sold-out goods and error codes. Helper tasks are run
 * the way the screens run them, asynchronously and bound to a host Activity, through exec. The
 * tests cover cached raffles, claims and credit, errors, JSON round trips and server-clock
 * mapping.
 */
package com.cs.bd.luckydog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.server.LuckyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import flow.frame.async.Task;
import flow.frame.async.TaskIndicator;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.callback.Callback;

/** The lucky-dog data against the lucky server stand-in, called as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class LuckyDataTest {

    private LuckyServer mServer;
    private Context mContext;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mServer = LuckyServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // A live Activity that tasks are bound to. One test finishes it to check that results are
        // dropped.
        mHost = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Clears the system property that starting the server sets. This keeps later tests from
        // reaching a stopped server.
        System.clearProperty(LuckyServer.PROPERTY);
    }

    /** Runs the task as the screens do (async, bound to the host, with an indicator) and waits. */
    private static <T> T exec(Task<T> task, Activity host) throws InterruptedException {
        // Slot 0 tracks the indicator state, slot 1 the result and slot 2 whether onSuccess ran.
        final Object[] out = new Object[3];
        task.async().auto(host, true).indicator(new TaskIndicator() {
            @Override
            public void show() {
                out[0] = "shown";
            }

            @Override
            public void dismiss() {
                out[0] = "dismissed";
            }
        }).add(new TaskListenerImpl<T>() {
            @Override
            public void onSuccess(T result) {
                super.onSuccess(result);
                out[1] = result;
                out[2] = "done";
            }
        }).exec();
        // The indicator must already show when exec returns, before any background work is done.
        assertEquals("shown", out[0]);
        // Polls for at most 500 rounds of 10 ms, about 5 s, idling the main looper so the posted
        // success and dismiss callbacks can run.
        for (int i = 0; i < 500 && !"dismissed".equals(out[0]); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("dismissed", out[0]);
        // Stays null when onSuccess never ran, for example after the host has finished.
        @SuppressWarnings("unchecked") T result = (T) out[1];
        return result;
    }

    @Test
    public void eventsCreditAndStock() throws Exception {
        Events events = new EventsAction().call();
        // The server serves three lotteries. The first is id 2, sequence 1, limited to 3 plays,
        // and draws from the cash tab.
        assertEquals(3, events.getLotteries().size());
        Event card = events.getLotteries().get(0);
        assertTrue(card.isSupportLottery());
        assertEquals(2, card.getId());
        assertEquals(1, card.getSequence());
        assertEquals(3, card.getCountLimitation());
        assertEquals("cash", card.pickLottery().getTabCategory());
        assertTrue(events.getSlot().isSupportSlot());
        assertEquals(100, events.getBonus().getId());

        // Credit set on the server comes back both through user info and through the stock action.
        mServer.credit = 42;
        assertEquals(42, new UserInfoActionV2().call().getPoint());
        Pair<UserInfoV2, List<Goods>> stock = new UserStockAction(2).call();
        assertEquals(42, stock.first.getPoint());
        // Five goods for event 2. The fifth is a gift card with one left in stock.
        assertEquals(5, stock.second.size());
        assertEquals("Gift card", stock.second.get(4).getName());
        assertEquals(1, stock.second.get(4).getStock());
    }

    @Test
    public void rafflesAreKeptUntilConsumed() throws Exception {
        Events events = new EventsAction().call();
        Event card = events.getLotteries().get(0);
        for (LuckyServer.Prize prize : mServer.events.get(card.getId()).prizes) {
            // With every prize of the card weighted 0, the card's draw is a miss while the bonus
            // event still pays.
            prize.weight = 0;
        }

        LotteryHelper lottery = LotteryHelper.getInstance(mContext);
        RaffleResp resp = exec(lottery.get(card, events.getBonus()).load(), mHost);
        assertNull("a miss", resp.getAward(card.getId()));
        assertNotNull(resp.getAward(events.getBonus().getId()));
        // A loaded raffle is cached. Loading again returns the same object until consumeAll
        // discards it.
        assertSame(resp, exec(lottery.get(card, events.getBonus()).load(), mHost));
        lottery.consumeAll();
        assertNotSame(resp, exec(lottery.get(card, events.getBonus()).load(), mHost));

        SlotHelper slot = SlotHelper.getInstance(mContext);
        slot.refreshIf(events);
        final RaffleResp[] first = new RaffleResp[1];
        // Run without async, so the callback has already run when exec returns.
        slot.get().load().add(new Callback<RaffleResp>() {
            @Override
            public void onCall(RaffleResp value) {
                first[0] = value;
            }
        }).exec();
        assertTrue(first[0].getFirstEvent().isSupportSlot());
        assertNotNull(first[0].getFirstAward().pickSlot().getHitImgs());
        assertSame(first[0], exec(slot.get().load(), mHost));
        // Consuming the slot's raffle makes the next load draw a new one.
        slot.get().consume(null);
        assertNotSame(first[0], exec(slot.get().load(), mHost));

        mHost.finish();
        // Once the host is finishing, the bound task must not deliver its result. exec still waits
        // for the indicator to be dismissed and returns null.
        Task<RaffleResp> dropped = slot.get().load().add(new Callback<RaffleResp>() {
            @Override
            public void onCall(RaffleResp value) {
                fail("the host is finishing");
            }
        });
        exec(dropped, mHost);
    }

    @Test
    public void claimsPayTheCreditAndCountThePlays() throws Exception {
        Events events = new EventsAction().call();
        Event slot = events.getSlot();
        LuckyServer.Ev ev = mServer.events.get(slot.getId());
        // The slot may be played twice. Token prizes can never be drawn, the first prize always
        // can and the fifth never can.
        ev.limit = 2;
        for (LuckyServer.Prize prize : ev.prizes) {
            prize.weight = "token".equals(prize.type) ? 0 : 1;
        }
        ev.prizes.get(0).weight = 1;
        ev.prizes.get(4).weight = 0;
        SlotHelper.getInstance(mContext).refreshIf(events);

        RaffleResp resp = exec(SlotHelper.getInstance(mContext).get().load(), mHost);
        ClaimRespV2 claim = new SafeClaimAction(resp).call();
        assertFalse(claim.isForceUsePoint());
        // One claim pays 10 credit and is counted once as today's play of the slot.
        assertEquals(10, new UserInfoActionV2().call().getPoint());
        assertEquals(1, Configs.getInstance(mContext).getEarnConfig()
                .getEventTodayCount(resp.mapNowTimestamp(), slot.getId()));
        try {
            new SafeClaimAction(resp).call();
            fail();
        } catch (ApiException e) {
            // Claiming the same raffle a second time is refused with error 10010.
            assertTrue(ApiException.isErr(e, 10010));
        }

        // The goods ran out: each award is paid as forced points.
        ev.prizes.get(0).weight = 0;
        ev.prizes.get(4).weight = 1;
        // The fifth prize is now the only one drawn, and with none in stock it is paid as the
        // server's forced points.
        ev.prizes.get(4).stock = 0;
        SlotHelper.getInstance(mContext).get().consume(null);
        resp = exec(SlotHelper.getInstance(mContext).get().load(), mHost);
        claim = new SafeClaimAction(resp).call();
        assertTrue(claim.isForceUsePoint());
        assertEquals(mServer.forcePoint, claim.getPoint());
        assertEquals(10 + mServer.forcePoint, new UserInfoActionV2().call().getPoint());
        // Forcing the award to a token of the claimed points gives the value the claim paid.
        assertEquals(claim.getPoint(), resp.forceToken(claim.getPoint()).getFirstAward().getValue());

        SlotHelper.getInstance(mContext).get().consume(null);
        resp = exec(SlotHelper.getInstance(mContext).get().load(), mHost);
        // A third play goes past the limit of 2 and its claim fails with 10014.
        assertErr(10014, new SafeClaimAction(resp));
        // isErr is false for any exception that is not an ApiException.
        assertFalse(ApiException.isErr(new Exception(), 10014));
        ev.limit = 5;
        // With the slot event gone from the server, a raffle for it fails with 10001.
        mServer.events.remove(slot.getId());
        assertErr(10001, new RaffleAction(slot));
    }

    /**
     * Passes only when the action throws an ApiException with the given code. A normal return
     * fails the test, and any other exception propagates.
     */
    private static void assertErr(int err, Callable<?> action) throws Exception {
        try {
            action.call();
            fail();
        } catch (ApiException e) {
            assertEquals(err, e.mErr);
        }
    }

    @Test
    public void beansTravelAsJson() throws Exception {
        Events events = new EventsAction().call();
        Event card = events.getLotteries().get(1);
        // A miss weight of 0 makes the card's draw a win, so an award exists to round-trip.
        mServer.events.get(card.getId()).missWeight = 0;
        RaffleResp resp = exec(LotteryHelper.getInstance(mContext).get(card, events.getBonus()).load(), mHost);

        Event lottery = Event.from(card.toJson());
        assertEquals(card.getId(), lottery.getId());
        assertEquals("gift", lottery.pickLottery().getTabCategory());
        RaffleResp travelled = RaffleResp.from(resp.toJson());
        WinAward award = travelled.getAward(card.getId());
        assertEquals(resp.getAward(card.getId()).getName(), award.getName());
        WinAward bonus = WinAward.from(resp.getAward(events.getBonus().getId()).toJson());
        assertEquals(resp.getAward(events.getBonus().getId()).getValue(), bonus.getValue());
        WinAward token = award.forceToken(7);
        assertTrue(token.isToken());
        assertEquals(7, token.getValue());
        assertNull(Event.from(null));

        // The server's clock runs on from the answer, whatever the device's clock says.
        Event old = Event.from("{\"id\":9,\"now\":1000,\"local\":" + android.os.SystemClock.elapsedRealtime() + "}");
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(6000, old.mapNowTimestamp(), 100);
        long serverNow = travelled.mapNowTimestamp();
        // A parsed answer from the server maps to within a minute of the device's wall clock.
        assertTrue(Math.abs(serverNow - System.currentTimeMillis()) < 60000);
    }
}
