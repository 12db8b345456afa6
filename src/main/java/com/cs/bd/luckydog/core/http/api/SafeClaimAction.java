package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;

import org.json.JSONObject;

/**
 * Claims the awards of a raffle with its tickets. Once the server has taken the claim, each
 * event's play is counted in the day's local records.
 */
public class SafeClaimAction extends AbsAction<ClaimRespV2> {

    private final RaffleResp mResp;

    public SafeClaimAction(RaffleResp resp) {
        super("/claim", resp.toJson());
        mResp = resp;
    }

    @Override
    ClaimRespV2 parse(JSONObject data) {
        long now = mResp.mapNowTimestamp();
        for (Event event : mResp.getEvents()) {
            Configs.getInstance(context()).getEarnConfig().addEventRecordAndGet(now, event.getId());
        }
        return ClaimRespV2.from(data);
    }
}
