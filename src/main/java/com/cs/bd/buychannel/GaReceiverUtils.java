package com.cs.bd.buychannel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.buychannel.buyChannel.utils.StringUtils;
import com.cs.bd.commerce.util.LogUtils;

/**
 * Analyses a Google Play install referrer: its utm_source, lower-cased, is the buy channel. The
 * referrer and the channel are saved in the preference file FILE.
 */
public class GaReceiverUtils {

    public static final String FILE = "buychannel_sdk";
    public static final String KEY_REFERRER = "referrer";
    public static final String KEY_BUY_CHANNEL = "buy_channel";

    public static void analysistGa(Context context, String referrer) {
        LogUtils.i("buychannelsdk", "[GaReceiverUtils::analysistGa] referrer = " + referrer);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        String channel = null;
        // A referrer may come URL-encoded as a whole, e.g. utm_source%3Dgoogle%26utm_medium%3Dcpc.
        for (String pair : Uri.decode(referrer).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "utm_source".equals(pair.substring(0, eq).trim())) {
                channel = StringUtils.toLowerCase(pair.substring(eq + 1).trim());
            }
        }
        LogUtils.i("buychannelsdk", "[GaReceiverUtils::analysistGa] buy channel = " + channel);
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY_REFERRER, referrer)
                .putString(KEY_BUY_CHANNEL, channel)
                .apply();
    }
}
