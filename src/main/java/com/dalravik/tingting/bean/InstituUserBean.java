package com.dalravik.tingting.bean;

/**
 * The user account of an institution (user_info of its detail).
 */
public class InstituUserBean {

}
