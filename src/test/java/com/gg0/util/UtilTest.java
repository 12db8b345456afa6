/*
 * Tests Util's feedback-mail builders, vibration and screen size. Each of these works through
 * UnityPlayer.currentActivity, so setUp starts an Activity and stores it there before every test.
 * The mail tests register a mailto handler in the package manager, because sendEmail starts
 * nothing when no app handles mailto.
 */
package com.gg0.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Activity activity;
    private Application app;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Makes a SENDTO intent with a mailto: URI resolve to one activity, so the send code finds a
     * mail app to start.
     */
    private void addMailApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "mail.app";
        info.activityInfo.name = "mail.app.Compose";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        info.filter = filter;
        Intent mailto = new Intent(Intent.ACTION_SENDTO).setData(android.net.Uri.parse("mailto:"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, info);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void sendEmailWithCommonInfoBuildsMailtoIntentWithDeviceBlock() {
        addMailApp();
        // The body is built as: the fixed prompt, blank lines, the warning line, then the device
        // block (Version Code, Version, UDID, OSVer, Language), then the caller's text. Language
        // comes from the en-rUS qualifier as "en", and OSVer from the emulated SDK level.
        Util.sendEmailWithCommonInfo("help@example.com", "Subject", "It broke");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto:", sent.getDataString());
        assertEquals("help@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("My problem/suggestion is:\n\n\n--Please don't delete the important info below!--\n"));
        assertTrue(body, body.contains("Version Code=4\nVersion=1.0.4\nUDID="));
        assertTrue(body, body.contains("\nOSVer=35\n"));
        assertTrue(body, body.endsWith("Language=en\nIt broke"));

        // The custom variant puts the given head in place of the prompt and the tail in place of
        // the warning line, and keeps the same device block and body.
        Util.sendEmailWithCustomCommonInfo(activity, "a@b.c", "S", "body", "HEAD", "TAIL");
        body = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("HEAD\n\n\nTAIL\nVersion Code=4"));
        assertTrue(body, body.endsWith("body"));
    }

    @Test
    public void sendEmailStartsNothingWithoutMailApp() {
        // No mail handler is registered here, so no activity is started.
        Util.sendEmail("help@example.com", "Subject", "text");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vibratorVibratesForGivenTime() {
        // The shadow vibrator records both the state and the requested duration in milliseconds.
        Util.vibrator(120);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi")
    public void screenSizeIsCurrentActivityRealDisplaySize() {
        // Clears Util's cached size so it is measured again under this test's display qualifiers.
        Util.inited = false;
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // 400dp at xhdpi, which has a density of 2, gives 800 pixels.
        assertEquals(800, real.widthPixels);
        assertEquals(real.widthPixels, Util.getScreenWidth());
        assertEquals(real.heightPixels, Util.getScreenHeight());
    }
}
