/*
 * Holds one host's resolved IP addresses, with the record type and an absolute expiry time in
 * epoch milliseconds. hostParserSyn compares that time with the current time to decide whether the
 * entry is still fresh.
 */
package com.base.http.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DomainInfo {
    private String host;
    private int type;
    private long mExpiresin;
    private List<String> ips;

    /**
     * Keeps the given list itself, so later setIp calls and getIps share it.
     */
    public DomainInfo(String host, int type, long expiresin, List<String> ips) {
        this.host = host;
        this.type = type;
        mExpiresin = expiresin;
        this.ips = ips;
    }

    /**
     * Takes the name, type and data from one answer record. The expiry is set to one hour from now
     * (60 * 60 * 1000 = 3,600,000 ms), independent of the record's fields.
     */
    public static DomainInfo parser(JSONObject object) {
        String host = object.optString("name");
        int type = object.optInt("type");
        object.optLong("TTL");
        String ip = object.optString("data");
        List<String> ips = new ArrayList<String>();
        ips.add(ip);
        return new DomainInfo(host, type, System.currentTimeMillis() + 60 * 60 * 1000, ips);

    }

    public long getExpiresin() {
        return mExpiresin;
    }

    public void setExpiresin(long expiresin) {
        mExpiresin = expiresin;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<String> getIps() {
        return ips;
    }

    /**
     * Appends rather than replaces, creating the list if it is absent, so repeated calls build up
     * addresses in arrival order.
     */
    public void setIp(String ip) {
        if (ips == null) ips = new ArrayList<>();
        this.ips.add(ip);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DomainInfo{" +
                "host='" + host + '\'' +
                ", type=" + type +
                ", mExpiresin=" + mExpiresin +
                ", ips='" + ips + '\'' +
                '}';
    }
}
