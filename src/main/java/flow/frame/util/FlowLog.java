package flow.frame.util;

import android.util.Log;

/** The flow framework's log: each message is its parts joined together. */
public class FlowLog {

    public static void d(String tag, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}
