/*
 * A mutable holder pairing a count with a string, compared by identity rather than by value.
 */
package com.dalravik.tingting.event

class EventPayload(var count: Int, var extra: String) {
}
