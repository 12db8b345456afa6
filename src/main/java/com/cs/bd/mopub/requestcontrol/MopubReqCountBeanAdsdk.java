/*
 * The same immutable record with the position added, so counts can be kept per advertising id and
 * per position.
 */
package com.cs.bd.mopub.requestcontrol;

/**
 * 一个用户(GAID)在一个分流位上最近一小时内的mopub请求次数
 */
public class MopubReqCountBeanAdsdk extends MopubReqCountBean {

    private final int mPosition;

    public MopubReqCountBeanAdsdk(int reqCount, long lastOneHourBeginTime, String gaid, int position) {
        super(reqCount, lastOneHourBeginTime, gaid);
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
