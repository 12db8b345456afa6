/*
 * Checks the slot screen opened with a result drawn beforehand. It covers which result each spin
 * shows, the stored spin count, the broadcasts sent, the daily limit, a spin restarted from the
 * completion callback, and a result that was already claimed. open starts the screen through
 * SlotActivity.startActivity with scene 7, builds it from the queued intent, then waits for the
 * odds text and the credit. spin clicks the button, waits for a new award dialog, reads its award
 * text and dismisses it before returning, so each later spin waits for a fresh dialog.
 */
package com.cs.bd.luckydog.core.activity.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.LuckyScreenTest;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.db.earn.Slot;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.api.SafeClaimAction;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.RewardBroadcastReceiver;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlotActivityTest extends LuckyScreenTest {

    private RaffleResp drawSlot() throws Exception {
        // Draws a result for the current slot event directly from the server.
        return new RaffleAction(new EventsAction().call().getSlot()).call();
    }

    private SlotActivity open(RaffleResp resp) throws Exception {
        // Scene 7 is passed so the test can find it again on the slot broadcast.
        SlotActivity.startActivity(launcher, resp, 7);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class, intent).setup().get();
        // A non-empty odds text and a credit equal to server.credit mark the screen as loaded.
        waitFor(() -> text(activity.findViewById(R.id.tv_proportion)).length() > 0
                && text(activity.findViewById(R.id.tv_credit)).equals("Credit: " + server.credit));
        return activity;
    }


    /** Spins and waits for the award dialog; gives its award text. */
    private String spin(SlotActivity activity) throws Exception {
        // The dialog from before the click is kept so the wait can demand a different one;
        // otherwise an earlier award dialog would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_spin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof SpinSlotRewardDialog
                && text(activity.findViewById(R.id.tv_credit)).equals("Credit: " + server.credit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String award = text(dialog.findViewById(R.id.tv_award));
        dialog.dismiss();
        return award;
    }

    @Test
    public void spinsTheHandedResultOnceThenTheSlotCacheAndClaimsEach() throws Exception {
        // A limit of 2 allows exactly the two spins below, so the second one disables the button.
        server.events.get(1).limit = 2;
        RaffleResp handed = drawSlot();
        SlotActivity activity = open(handed);
        // Each odds line reads amount, then percent; only the first two lines are checked.
        assertTrue(text(activity.findViewById(R.id.tv_proportion)).startsWith("10 tokens: 40%\n20 tokens: 30%"));

        assertEquals("Prize: " + handed.getFirstAward().getName(), spin(activity));
        assertTrue(server.credit > 0);
        assertEquals(1, Configs.getInstance(activity).getCtrlConfig().getSlotAllCount());
        // A claimed spin sends a slot broadcast, then a reward broadcast, so they are the last two
        // intents, in that order.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(SlotBroadcastReceiver.ACTION, sent.get(sent.size() - 2).getAction());
        assertEquals(7, sent.get(sent.size() - 2).getIntExtra("scene", 0));
        assertEquals(RewardBroadcastReceiver.ACTION, sent.get(sent.size() - 1).getAction());
        // The reward broadcast carries scene 1, not the 7 handed to the screen.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("scene", 0));
        assertTrue(activity.findViewById(R.id.btn_spin).isEnabled());

        // The handed result is used: the next comes from the slot cache, and is the day's last.
        RaffleResp cached = value(SlotHelper.getInstance(activity).get().load());
        assertEquals("Prize: " + cached.getFirstAward().getName(), spin(activity));
        assertEquals(2, Configs.getInstance(activity).getCtrlConfig().getSlotAllCount());
        assertFalse(activity.findViewById(R.id.btn_spin).isEnabled());
    }

    @Test
    public void aSpinStartedAsTheLastEndsRunsToItsEndToo() throws Exception {
        SlotActivity activity = open(drawSlot());
        SlotMachineView machine = (SlotMachineView) activity.findViewById(R.id.slot_matchine_view);
        // Three fixed images give every reel a known target.
        int[] hits = {Slot.SLOT_IMGS[0], Slot.SLOT_IMGS[1], Slot.SLOT_IMGS[2]};
        List<Object> ended = new ArrayList<>();
        machine.setListener(new SlotMachineView.Listener() {
            public void onStartRunning() {
            }

            // Restarting from inside onCompleted is the case under test: the second run must still
            // finish and report.
            public void onCompleted(Object data) {
                ended.add(data);
                if (ended.size() == 1) {
                    machine.start("second", hits);
                }
            }

            public void onIdle() {
            }
        });
        machine.start("first", hits);
        // Both completions in start order, followed by a stopped machine, show the second run was
        // not cut short.
        waitFor(() -> ended.size() == 2);
        assertEquals(Arrays.asList("first", "second"), ended);
        assertFalse(machine.isRunning());
    }

    @Test
    public void aResultClaimedBeforeIsDroppedAndThePopupCloses() throws Exception {
        RaffleResp handed = drawSlot();
        // Claiming the result first makes the screen's own claim be refused.
        new SafeClaimAction(handed).call();
        SlotActivity activity = open(handed);
        activity.findViewById(R.id.btn_spin).performClick();
        // The refused claim closes the screen and leaves the network-error toast.
        waitFor(() -> activity.isFinishing());
        assertEquals("Network error, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
