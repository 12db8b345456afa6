package com.cs.bd.luckydog.core.http.bean;

import org.json.JSONObject;

/** The user as the lucky server keeps it: the credit in points. */
public class UserInfoV2 {

    private final int mPoint;

    private UserInfoV2(int point) {
        mPoint = point;
    }

    public static UserInfoV2 from(JSONObject data) {
        return new UserInfoV2(data.optInt("point"));
    }

    public int getPoint() {
        return mPoint;
    }
}
