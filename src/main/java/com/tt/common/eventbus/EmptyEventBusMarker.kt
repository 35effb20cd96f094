/*
 * A class with no state or behaviour; only its type identifies it.
 */
package com.tt.common.eventbus

class EmptyEventBusMarker
