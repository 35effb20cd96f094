package com.dalravik.tingting.bean;

/**
 * Marker of the rows a discover list hands to its collection callback, which casts
 * it back to the row type it shows.
 */
public interface DiscoverBean {

}
