package com.dalravik.tingting.bean;

/**
 * One user of a fans list.
 */
public class FansItemInfo extends FansItemBaseInfo {

}
