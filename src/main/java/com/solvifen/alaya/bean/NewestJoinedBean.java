package com.solvifen.alaya.bean;

/**
 * Item of the older home page model (CommunityBean); nothing reads its members.
 */
public class NewestJoinedBean {
}
