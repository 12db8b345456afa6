// Stand-in for the Unity engine's player: the game itself is not part of this project. It is a
// plain view that shows where the game's screen would be, and keeps the activity that hosts it and
// the last message the Java side sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** The last message sent to the game: its object, method and text. */
    public static String[] lastMessage;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(20, 40, 90));
        TextView screen = new TextView(context);
        screen.setText("Unity player");
        screen.setTextColor(Color.WHITE);
        screen.setTextSize(24);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Hands a message to a game object's method; the stand-in keeps it as the last message. */
    public static void UnitySendMessage(String obj, String method, String msg) {
        lastMessage = new String[]{obj, method, msg};
    }
}
