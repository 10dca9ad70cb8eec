package com.solvifen.alaya.utils;

/**
 * Interface fields are implicitly public static final constants.
 */
public interface TypeUtil {

    //社区横幅
    int COMMUNITY_BANNER = 0;
    //热榜创造者
    int HOT_CREATOR = 1;
    //最新原创
    int HOT_ORIGINAL = 2;
    //最新加入
    int NEWEST_JOINED = 3;
    //最新发布
    int LATEST_RELEASED = 4;
}
