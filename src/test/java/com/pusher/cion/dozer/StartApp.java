package com.pusher.cion.dozer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.SlotActivity;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.server.LuckyServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): boots the Application and the launcher activity under
 * Robolectric, then the screen named by -Dscreen (main; raffle, detail or slot with the lucky
 * server stand-in on 127.0.0.1), prints what it shows and writes a PNG of it under target/.
 * Surefire's normal run leaves it out; `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "main");
        Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        ShadowLooper.idleMainLooper();
        if (!"main".equals(screen)) {
            // The slot machine's lights blink for ever: frames come only as the clock is moved on.
            ShadowChoreographer.setPaused(true);
            LuckyServer server = LuckyServer.start();
            try {
                activity = startLucky(screen, activity);
            } finally {
                server.stop();
            }
        }
        show(screen, activity);
    }

    /** Opens the lucky-dog screen of the name, as the app does, and waits for its data. */
    private static Activity startLucky(String screen, Activity launcher) throws Exception {
        Events events = new EventsAction().call();
        Activity activity;
        if ("raffle".equals(screen)) {
            Event card = events.getLotteries().get(0);
            RaffleResp resp = new RaffleAction(card, events.getBonus()).call();
            RaffleActivity.startActivity(launcher, card, events.getBonus(), resp);
            activity = Robolectric.buildActivity(RaffleActivity.class,
                    Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        } else if ("detail".equals(screen)) {
            activity = Robolectric.setupActivity(DetailActivity.class);
        } else if ("slot".equals(screen)) {
            SlotActivity.startActivity(launcher, new RaffleAction(events.getSlot()).call(), 2);
            activity = Robolectric.buildActivity(SlotActivity.class,
                    Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        } else {
            throw new IllegalArgumentException("screen: main, raffle, detail or slot");
        }
        // The screens load off the main thread; their results come back on it.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + name + ": " + activity.getClass().getName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
