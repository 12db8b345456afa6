/*
 * A GET of /user with no body; AbsAction.call sends it and UserInfoV2.from reads the credit points
 * from the answer's data.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import org.json.JSONObject;

/** The user's credit. */
public class UserInfoActionV2 extends AbsAction<UserInfoV2> {

    public UserInfoActionV2() {
        super("/user", null);
    }

    @Override
    UserInfoV2 parse(JSONObject data) {
        return UserInfoV2.from(data);
    }
}
