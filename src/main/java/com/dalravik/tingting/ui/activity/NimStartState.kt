package com.dalravik.tingting.ui.activity

/**
 * Start state of the chat service's connection, as RuntimeStateManager reports it.
 */
enum class NimStartState {
    NOT_STARTED,
    STARTING,
    STARTED
}
