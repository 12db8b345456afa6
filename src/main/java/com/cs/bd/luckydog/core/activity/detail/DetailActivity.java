package com.cs.bd.luckydog.core.activity.detail;

import com.cs.bd.luckydog.core.activity.base.AbsFun;
import com.cs.bd.luckydog.core.activity.base.FunActivity;

/** The lucky-dog detail screen: the credit, the slot machine and the scratch cards. */
public class DetailActivity extends FunActivity {

    @Override
    protected AbsFun[] createFuns() {
        return new AbsFun[]{new DetailView(), new DetailDataFun()};
    }
}
