package com.cs.bd.luckydog.core.ad;

/** An ad that a lucky-dog screen asked for; SimpleAdDataFun.getAd() keeps the one that loaded. */
public interface ILuckyAdRequester {
}
