package com.dalravik.tingting.bean;

/**
 * One user of a follow list.
 */
public class FollowItemInfo extends FansItemBaseInfo {

}
