/*
 * Checks that launching UnityPlayerActivity runs under DozerApplication with AppConfig.appContext
 * set to it. The content view's first child is a UnityPlayer and UnityPlayer.currentActivity is
 * set. The test then replaces the static callBack to show that IronSource rewarded-video and
 * interstitial events reach it.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.pusher.cion.dozer.DozerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tracking.AppConfig;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startsWithUnityPlayerAndHandsClosedVideoToCallBack() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof DozerApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppConfig.appContext);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);

        final List<String> calls = new ArrayList<>();
        // callBack is static, so this replacement receives every later IronSource event in this
        // test.
        UnityPlayerActivity.callBack = new UnityPlayerActivity.IronCallBack() {
            @Override
            public void videoCallBack(boolean isRewarded) {
                calls.add("video " + isRewarded);
            }

            @Override
            public void intCallBack() {
                calls.add("interstitial");
            }
        };
        assertTrue(IronSource.isRewardedVideoAvailable());
        // A rewarded video reports videoCallBack(true), then the interstitial reports intCallBack,
        // in that order.
        IronSource.showRewardedVideo();
        IronSource.showInterstitial();
        assertEquals("[video true, interstitial]", calls.toString());
    }
}
