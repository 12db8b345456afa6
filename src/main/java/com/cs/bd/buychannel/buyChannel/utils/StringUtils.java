package com.cs.bd.buychannel.buyChannel.utils;

import java.util.Locale;

/** String helpers of the buy-channel SDK. */
public class StringUtils {

    /** Lower case that does not depend on the device's locale; null stays null. */
    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.US);
    }
}
