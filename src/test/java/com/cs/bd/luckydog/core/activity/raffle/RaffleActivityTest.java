/*
 * Exercises the scratch-card screen. It covers how the six-cell grid and the cover show a hit and
 * a miss, how scratching claims an award with a retry after a failure, how points replace goods
 * that are out of stock, and what continue does with and without a ready video. Tests shape server
 * event 2, and once event 100, before calling open. open fetches events, draws a raffle, starts
 * the screen through RaffleActivity.startActivity and builds it from the queued intent, so the
 * drawn result follows the weights set just before.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.LuckyScreenTest;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.cs.bd.luckydog.core.widget.ScratchView;
import com.cs.bd.luckydog.server.LuckyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RaffleActivityTest extends LuckyScreenTest {

    /**
     * Filled by open; tests read them only after calling it.
     */
    private Event mCard, mBonus;

    /** Opens the first card with a raffle drawn by the server, as the detail screen does. */
    private RaffleActivity open() throws Exception {
        Events events = new EventsAction().call();
        mCard = events.getLotteries().get(0);
        mBonus = events.getBonus();
        // The raffle is drawn here, before the screen exists, so the weights a test set decide the
        // result the screen is given.
        RaffleResp resp = new RaffleAction(mCard, mBonus).call();
        // The queued intent is taken from the launcher's shadow and used to build the activity
        // through its full setup.
        assertTrue(RaffleActivity.startActivity(launcher, mCard, mBonus, resp));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        RaffleActivity activity = Robolectric.buildActivity(RaffleActivity.class, intent).setup().get();
        // Runs main-looper tasks due within the next 50 ms before any assertion.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static int resId(RaffleActivity activity, int id) {
        // Reads which drawable resource an ImageView was given, so grid cells can be compared by
        // resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheGridTitleAndCoverOfAHitAndAMiss() throws Exception {
        LuckyServer.Ev card = server.events.get(2);
        // Each pass reopens the screen with the same event forced to a hit, then to a miss.
        for (boolean hit : new boolean[]{true, false}) {
            // Miss weight 0 with every prize at weight 1 forces a hit; miss weight 100 with all
            // prizes at 0 forces a miss.
            card.missWeight = hit ? 0 : 100;
            for (LuckyServer.Prize prize : card.prizes) {
                prize.weight = hit ? 1 : 0;
            }
            RaffleActivity activity = open();
            List<Integer> grid = new ArrayList<>();
            for (int id : new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6}) {
                grid.add(resId(activity, id));
            }
            int lit = mCard.pickLottery().mHitImg;
            // A hit shows the lit image three times; a miss shows it twice, one short of a match.
            assertEquals(hit ? 3 : 2, Collections.frequency(grid, lit));
            for (int res : grid) {
                // No other image may reach three, or the grid would look like a match for another
                // prize.
                assertTrue(res == lit || Collections.frequency(grid, res) < 3);
            }
            assertEquals("Match 3 ", text(activity.findViewById(R.id.tv_pre)));
            assertEquals(" to win", text(activity.findViewById(R.id.tv_after)));
            assertEquals(mCard.pickLottery().mIcon, resId(activity, R.id.iv_icon));
            ScratchView cover = (ScratchView) activity.findViewById(R.id.sv_top);
            View cell = activity.findViewById(R.id.iv_6);
            // The cover must enclose the last cell, so that cell stays hidden until scratched.
            assertTrue(new Rect(cover.getLeft(), cover.getTop(), cover.getRight(), cover.getBottom())
                    .contains(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom()));
            assertFalse(cover.isCompleted());
        }
    }

    @Test
    public void scratchingToTheEndClaimsTheAwardAndARetryFollowsAFailure() throws Exception {
        // Only the gift card, out of stock: the server pays each award as 10 points instead.
        LuckyServer.Ev card = server.events.get(2);
        // Together these leave prize 1 as the only draw, with no stock left.
        card.missWeight = 0;
        card.prizes.get(0).weight = 0;
        card.prizes.get(1).stock = 0;
        RaffleActivity activity = open();
        // Both caches are captured before the claim so the end of the test can show the claim
        // replaced them.
        RaffleResp slotBefore = value(SlotHelper.getInstance(activity).get().load());
        Object cardsBefore = LotteryHelper.getInstance(activity).get(mCard, mBonus);
        // A limit of 0 makes the first claim fail, which brings up the retry prompt while the
        // credit stays 0.
        card.limit = 0;

        swipeAll(activity.findViewById(R.id.sv_top));
        // A ProgressDialog is also an AlertDialog, so it is excluded to wait past the claim's
        // progress display to the retry prompt.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, server.credit);
        // Raising the limit before pressing retry lets the second claim succeed.
        card.limit = 3;
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RaffleDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Prize: 10 tokens", text(dialog.findViewById(R.id.tv_award)));
        assertEquals("Bonus: 10 tokens", text(dialog.findViewById(R.id.tv_bonus)));
        // 20 credits: 10 tokens for the prize plus 10 for the bonus.
        assertEquals(20, server.credit);
        // A different object from LotteryHelper means the card cache was rebuilt after the claim.
        assertNotSame(cardsBefore, LotteryHelper.getInstance(activity).get(mCard, mBonus));
        assertNotEquals(slotBefore.getTickets(), value(SlotHelper.getInstance(activity).get().load()).getTickets());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The reward broadcast is expected to be the last one the application sent.
        Intent reward = sent.get(sent.size() - 1);
        assertEquals(RewardBroadcastReceiver.ACTION, reward.getAction());
        assertEquals(3, reward.getIntExtra("scene", 0));
    }

    @Test
    public void aMissPaidInPointsShowsTheMissAndTheBonusAsTokens() throws Exception {
        // The card misses and the bonus draws goods out of stock: the server pays in points.
        server.events.get(2).prizes.forEach(prize -> prize.weight = 0);
        // With every bonus prize at weight 0, the Mug added next is the only bonus the server can
        // draw.
        server.events.get(100).prizes.forEach(prize -> prize.weight = 0);
        server.events.get(100).goods(103, "Mug", 100, 2, 1, 0);
        swipeAll(open().findViewById(R.id.sv_top));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RaffleDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Prize: no match this time", text(dialog.findViewById(R.id.tv_award)));
        assertEquals("Bonus: 10 tokens", text(dialog.findViewById(R.id.tv_bonus)));
    }

    @Test
    public void continueShowsAVideoOrSavesTheCardsTimeWhenNoneIsReady() throws Exception {
        // The video pass runs first: the latest toast carries over between passes, so the other
        // order would leave the loading toast visible to the video pass.
        for (boolean video : new boolean[]{true, false}) {
            setVideoReady(video);
            RaffleActivity activity = open();
            swipeAll(activity.findViewById(R.id.sv_top));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof RaffleDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
            // Continue closes the screen in both passes.
            assertTrue(activity.isFinishing());
            long last = Configs.getInstance(activity).getCtrlConfig().getLastLotteryTime(mCard.getId());
            // A shown video leaves the card with no stored time (-1); without one, the card's time
            // is saved instead.
            assertEquals(video, last == -1L);
            assertEquals(video ? null : "Ads is loading,please wait", ShadowToast.getTextOfLatestToast());
        }
    }
}
