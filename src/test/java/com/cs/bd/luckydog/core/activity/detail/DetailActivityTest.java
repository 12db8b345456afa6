/*
 * Drives the detail screen under Robolectric against the server object from LuckyScreenTest. It
 * checks the event list, the one-time automatic opening of the first card, the PLAY NOW slot flow
 * and the reset of a scratched card. Each test reaches a steady screen through open, which builds
 * the activity and polls until the row count, the laid-out rows and the credit text all match.
 * Only after that are clicks made and assertions checked. Flags stored through Configs carry over
 * to later screens in the same test, so the order of steps inside a test matters.
 */
package com.cs.bd.luckydog.core.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.LuckyScreenTest;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.AutoScrollAdapter;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends LuckyScreenTest {

    /** Opens the detail screen and waits for its list of the given size and its credit. */
    private DetailActivity open(int items) throws Exception {
        // Returning only after the wait below keeps callers from asserting on a list that is still
        // empty or not yet laid out.
        DetailActivity activity = Robolectric.setupActivity(DetailActivity.class);
        // The child-count check makes sure rows are laid out, so callers can use
        // findViewHolderForAdapterPosition; the credit check ties the header to server.credit at
        // the moment of polling.
        waitFor(() -> list(activity).getAdapter().getItemCount() == items
                && list(activity).getChildCount() > 0
                && text(activity.findViewById(R.id.tv_credit)).equals("Credit: " + server.credit));
        return activity;
    }

    /**
     * The activity's layout must already be inflated, or findViewById has nothing to return.
     */
    private static RecyclerView list(DetailActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_events);
    }

    @Test
    public void showsTheEventsAndOpensTheFirstCardOnceOnly() throws Exception {
        // Four rows are expected from the server's events as they stand at the start of this test;
        // a later step expects three after one entry is removed.
        DetailActivity activity = open(4);
        // EventsAction is called directly, apart from the activity, to learn which event is first.
        Event first = new EventsAction().call().getLotteries().get(0);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still receives it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RaffleActivity.class.getName(), opened.getComponent().getClassName());
        // The lottery extra carries the event as a string that Event.from parses back; ids are
        // compared rather than whole objects.
        assertEquals(first.getId(), Event.from(opened.getStringExtra("lottery")).getId());
        // This stored flag is what keeps the second screen opened below from launching a card on
        // its own.
        assertTrue(Configs.getInstance(activity).getCtrlConfig().isOnceAutoOpenLottery());

        open(4);
        // The earlier intent was already taken, so a null here means the second screen started
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The server's error 10001 (an unknown event) reloads the list from the server.
        server.events.remove(4);
        // The activity's DetailDataFun is fetched through getEvent so the error path can be
        // triggered by hand instead of through a failing request.
        DetailDataFun data = activity.getEvent(DetailDataFun.class);
        data.handleActionException(new ApiException(10001, "no event"));
        // After the reload the list shrinks from four rows to three, matching the server with
        // entry 4 removed.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);

        // With no events loaded a card cannot open.
        data.mResult = null;
        // With mResult cleared, openPage answers with the network-error toast instead of opening
        // the card.
        data.openPage(first);
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPaysAVideoSpinsTheReelsToTheResultAndClaimsIt() throws Exception {
        // Marking the automatic open as done keeps the first card from launching, so this test
        // stays on the detail screen.
        Configs.getInstance(launcher).getCtrlConfig().setOnceAutoOpenLottery();
        // A limit of 1 on event 1 allows a single spin, which is why the button is disabled at the
        // end.
        server.events.get(1).limit = 1;
        DetailActivity activity = open(4);
        // Both light views must carry an animation once the screen is ready.
        assertNotNull(activity.findViewById(R.id.iv_light).getAnimation());
        assertNotNull(activity.findViewById(R.id.iv_light2).getAnimation());
        View play = activity.findViewById(R.id.btn_spin);
        assertEquals("PLAY NOW", text(play));

        // With no video ready the click only shows the loading toast.
        setVideoReady(false);
        play.performClick();
        waitFor(() -> "Ads is loading,please wait".equals(ShadowToast.getTextOfLatestToast()));

        setVideoReady(true);
        // The cached slot result is read before the click, so the spin is expected to land on
        // exactly this response.
        RaffleResp resp = value(SlotHelper.getInstance(activity).get().load());
        play.performClick();
        // The wait ends only when the reward dialog is up, the credit shows the claimed amount and
        // the button has left its spinning label.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SpinSlotRewardDialog
                && text(activity.findViewById(R.id.tv_credit)).equals("Credit: " + server.credit)
                && !text(play).equals("GOOD LUCK…"));
        // One hit image per reel, in reel order.
        int[] hits = resp.getFirstAward().pickSlot().getHitImgs();
        int[] reels = {R.id.rv_scroll1, R.id.rv_scroll2, R.id.rv_scroll3};
        for (int col = 0; col < reels.length; col++) {
            RecyclerView reel = (RecyclerView) activity.findViewById(reels[col]);
            // The row under the reel's vertical centre is the stopped result; an x of 1 keeps the
            // probe just inside the reel's left edge.
            int at = reel.getChildAdapterPosition(reel.findChildViewUnder(1, reel.getHeight() / 2F));
            List<Integer> slots = ((AutoScrollAdapter) reel.getAdapter()).getSlots();
            // Adapter positions are treated as cycling through the slot list, so they are reduced
            // modulo its size; position 25 with 10 slots reads slot 5.
            assertEquals(hits[col], (int) slots.get(at % slots.size()));
        }
        assertEquals("Prize: " + resp.getFirstAward().getName(),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_award)));
        assertEquals(1, Configs.getInstance(activity).getCtrlConfig().getSlotAllCount());
        // The day's one spin is used: the button counts down to the next day.
        assertFalse(play.isEnabled());
        // Two digits each for hours, minutes and seconds, such as 07:59:12.
        assertTrue(text(play).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aWatchedVideoGivesAScratchedCardANewOne() throws Exception {
        Configs configs = Configs.getInstance(launcher);
        configs.getCtrlConfig().setOnceAutoOpenLottery();
        Event card = new EventsAction().call().getLotteries().get(0);
        // Saving a last lottery time for the first event marks it as scratched now, which makes
        // its row show the refresh button.
        configs.getCtrlConfig().saveLastLotteryTime(card.getId(), card.mapNowTimestamp());
        DetailActivity activity = open(4);
        // The card's row sits at adapter position 1 in the list.
        View item = list(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.btn_card_refresh).getVisibility());

        item.performClick();
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.btn_card_refresh).getVisibility() == View.GONE);
        // -1 shows the stored last time for the card was cleared, so it can be scratched again.
        assertEquals(-1L, configs.getCtrlConfig().getLastLotteryTime(card.getId()));
        long now = card.mapNowTimestamp();
        // addLotteryRefreshRecordAndGet adds one record and returns the count, so 2 means the
        // click had already recorded one refresh for this timestamp.
        assertEquals(2, configs.getEarnConfig().addLotteryRefreshRecordAndGet(now, card.pickLottery()));
    }
}
