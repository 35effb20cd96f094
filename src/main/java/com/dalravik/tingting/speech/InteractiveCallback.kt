package com.dalravik.tingting.speech

/**
 * Marks the page that runs the voice interaction (synthesis, recognition and wake-up) and takes
 * their callbacks.
 */
interface InteractiveCallback
