/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.dalravik.tingting.bean;

public class DemandPlayMedia 

{
}
