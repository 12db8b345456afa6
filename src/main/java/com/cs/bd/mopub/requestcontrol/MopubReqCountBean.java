/*
 * An immutable record of how many requests one advertising id made in the hour that began at the
 * given time. The subclass adds a position.
 */
package com.cs.bd.mopub.requestcontrol;

/**
 * 一个用户(GAID)最近一小时内的mopub请求次数
 */
public class MopubReqCountBean {

    private final int mReqCount;
    private final long mLastOneHourBeginTime;
    private final String mGaid;

    public MopubReqCountBean(int reqCount, long lastOneHourBeginTime, String gaid) {
        mReqCount = reqCount;
        mLastOneHourBeginTime = lastOneHourBeginTime;
        mGaid = gaid;
    }

    public int getReqCount() {
        return mReqCount;
    }

    public long getLastOneHourBeginTime() {
        return mLastOneHourBeginTime;
    }

    public String getGaid() {
        return mGaid;
    }
}
