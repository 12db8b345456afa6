package com.cs.bd.luckydog.core.http.bean;

import org.json.JSONObject;

/** The lucky server's answer to a claim: whether it paid each award as the given points instead. */
public class ClaimRespV2 {

    private final boolean mForceUsePoint;
    private final int mPoint;

    private ClaimRespV2(boolean forceUsePoint, int point) {
        mForceUsePoint = forceUsePoint;
        mPoint = point;
    }

    public static ClaimRespV2 from(JSONObject data) {
        return new ClaimRespV2(data.optBoolean("force_use_point"), data.optInt("point"));
    }

    public boolean isForceUsePoint() {
        return mForceUsePoint;
    }

    public int getPoint() {
        return mPoint;
    }
}
