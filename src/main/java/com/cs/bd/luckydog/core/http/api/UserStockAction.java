/*
 * A GET of /stock with the event kind as its type parameter; the answer's data holds a user object
 * and a goods array, which are parsed into one pair.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.base.http.request.Request;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user and the prizes of one kind of event (1 the scratch cards, 2 the slot machine). */
public class UserStockAction extends AbsAction<Pair<UserInfoV2, List<Goods>>> {

    private final int mType;

    public UserStockAction(int type) {
        super("/stock", null);
        mType = type;
    }

    @Override
    Request.Builder request() {
        // The kind is added to the request's parameters as text, for example type=2 for the slot
        // machine's prizes.
        return super.request().addParams("type", String.valueOf(mType));
    }

    @Override
    Pair<UserInfoV2, List<Goods>> parse(JSONObject data) {
        List<Goods> goods = new ArrayList<>();
        JSONArray array = data.optJSONArray("goods");
        // A missing goods array leaves the list empty; otherwise the goods keep the order the
        // server sent them in.
        for (int i = 0; array != null && i < array.length(); i++) {
            goods.add(Goods.from(array.optJSONObject(i)));
        }
        return Pair.create(UserInfoV2.from(data.optJSONObject("user")), goods);
    }
}
