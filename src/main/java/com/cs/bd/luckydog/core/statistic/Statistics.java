package com.cs.bd.luckydog.core.statistic;

import android.content.Context;

import org.tracking.EventLogger;

/**
 * The lucky-dog module's statistics: each is one event of the game's tracking, its name then its
 * values, '|'-separated.
 */
public class Statistics {

    /** A slot spin was claimed: the popup's style (none on the detail screen), the spins in a row
     * on this screen, where (1 popup, 2 detail screen) and the spins of all time. */
    public static void uploadSlotCompleted(Context context, String style, String continuous, String entrance,
                                           String total) {
        upload("lucky_slot_completed", style, continuous, entrance, total);
    }

    /** A scratch card was scratched: its kind and whether it is a scratch card (1) or not (2). */
    public static void uploadscratcherUpResult(Context context, String category, String type) {
        upload("lucky_scratcher_up", category, type);
    }

    public static void uploadscratcherBottomResult(Context context, String category) {
        upload("lucky_scratcher_bottom", category);
    }

    public static void uploadScratcherContinue(Context context, String sequence) {
        upload("lucky_scratcher_continue", sequence);
    }

    public static void uploadScratcherRewardShow(Context context, String category) {
        upload("lucky_scratcher_reward_show", category);
    }

    public static void uploadShowPopupToast(Context context, String style, String count) {
        upload("lucky_popup_toast", style, count);
    }

    private static void upload(String name, String... values) {
        StringBuilder sb = new StringBuilder(name);
        for (String value : values) {
            sb.append('|').append(value != null ? value : "");
        }
        EventLogger.logEvent3(sb.toString());
    }
}
