package com.dalravik.tingting.bean;

/**
 * A program with its air time, as the program lists give it.
 */
public class ProgramWithTime {

}
