/*
 * Holds one snapshot of the cached HTTP log: the time it was last written and the ordered list of
 * HttpResult entries, which ReportUtil converts to and from the JSON stored in its cache file.
 */
package com.base.http.report;

import java.util.Date;
import java.util.LinkedList;

/**
 * Http上报结果结构
 */
public class HttpResultDatas {
    private Date                  mDate;
    private LinkedList<HttpResult> mHttpResults = new LinkedList<>();

    public HttpResultDatas(Date date, LinkedList<HttpResult> results) {
        mDate        = date;
        mHttpResults = results;
    }

    public Date getDate() {
        return mDate;
    }

    public LinkedList<HttpResult> getHttpResults() {
        return mHttpResults;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public void setHttpResults(LinkedList<HttpResult> results) {
        mHttpResults = results;
    }

    @Override
    public String toString() {
        return String.format("mDate=%s,mHttpResults=%s", mDate.toString(), mHttpResults.toString());
    }
}
