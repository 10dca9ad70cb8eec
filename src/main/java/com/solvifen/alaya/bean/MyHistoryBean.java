package com.solvifen.alaya.bean;

/**
 * The play-history list: the server answers it in the same shape as the collection list.
 */
public class MyHistoryBean extends MyCollectBean {
}
