package com.cs.bd.luckydog.core.http.bean;

import android.os.SystemClock;

import com.cs.bd.luckydog.core.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lucky server's time as an answer gave it ("now"), and the device's boot clock when it came
 * ("local"): now on the server is the first plus the time passed since the second.
 */
class ServerTime {

    final long mServerTime;
    final long mLocalTime;

    ServerTime(JSONObject json) {
        mServerTime = json.optLong("now", System.currentTimeMillis());
        mLocalTime = json.has("local") ? json.optLong("local") : SystemClock.elapsedRealtime();
    }

    long mapNow() {
        if (Boolean.parseBoolean(BuildConfig.USE_DEVICE_TIME)) {
            return System.currentTimeMillis();
        }
        return mServerTime + SystemClock.elapsedRealtime() - mLocalTime;
    }

    void put(JSONObject json) throws JSONException {
        json.put("now", mServerTime).put("local", mLocalTime);
    }
}
