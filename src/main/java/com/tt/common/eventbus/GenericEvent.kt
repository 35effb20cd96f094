/*
 * Concrete BaseEvent subtype that adds no fields or behaviour of its own.
 */
package com.tt.common.eventbus

class GenericEvent : BaseEvent()
