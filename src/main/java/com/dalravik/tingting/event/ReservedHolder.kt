/*
 * An empty class with no members, constructor parameters or declared supertype.
 */
package com.dalravik.tingting.event

class ReservedHolder
