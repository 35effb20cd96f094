package com.dalravik.tingting.bean;

/**
 * The state of the signed-in user towards a program or station (user_info of a detail).
 */
public class UserStatuBean {

}
